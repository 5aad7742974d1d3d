package com.sellevo.mocon.fragment;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class FollowedFragmentTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    @Test
    public void theFollowTabShowsTrendsOfTheUsersIFollowAndANewOneRaisesTheBadge() {
        Model.User me = loginUser("13980000501", "Sam");
        Model.User idol = backend().addUser("13980000502", "Tia");
        Model.User other = backend().addUser("13980000503", "Ugo");
        backend().follow(me.id, idol.id);
        backend().addTrend(idol.id, "Tia dances", "1", 0);
        backend().addTrend(other.id, "Ugo cooks", "1", 0);
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app(), HomePageActivity.class)).setup();
        HomePageActivity home = c.get();
        View root = home.getWindow().getDecorView();
        click(home, R.id.tb_third);
        awaitFrames(() -> visibleTexts(root).contains("Tia dances"));
        assertFalse(visibleTexts(root).contains("Ugo cooks"));
        click(home, R.id.tb_flower);

        backend().addTrend(idol.id, "Tia sings", "1", 0);
        c.pause().resume();
        awaitFrames(home::hasNewTrend);

        click(home, R.id.tb_third);
        awaitFrames(() -> visibleTexts(root).contains("Tia sings"));
        assertFalse(home.hasNewTrend());
    }
}
