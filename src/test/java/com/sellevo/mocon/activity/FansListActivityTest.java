package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest {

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
    public void myFansAndMyFollowsListWhoFollowsWhom() {
        Model.User me = loginUser("13980000101", "Fay");
        Model.User fan = backend().addUser("13980000102", "Gus");
        Model.User idol = backend().addUser("13980000103", "Hal");
        backend().follow(fan.id, me.id);
        backend().follow(me.id, idol.id);
        HomePageActivity home = launch(HomePageActivity.class);
        click(home, R.id.tb_self); // the me tab
        awaitFrames(() -> home.findViewById(R.id.fanslist_bt) != null);

        click(home, R.id.fanslist_bt);
        FansListActivity fans = awaitNext(FansListActivity.class);
        awaitFrames(() -> visibleTexts(fans.getWindow().getDecorView()).contains("Gus"));
        assertFalse(visibleTexts(fans.getWindow().getDecorView()).contains("Hal"));

        click(home, R.id.carelist_bt);
        FansListActivity follows = awaitNext(FansListActivity.class);
        awaitFrames(() -> visibleTexts(follows.getWindow().getDecorView()).contains("Hal"));
        assertFalse(visibleTexts(follows.getWindow().getDecorView()).contains("Gus"));
    }
}
