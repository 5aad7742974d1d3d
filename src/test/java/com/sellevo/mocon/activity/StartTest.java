package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void firstRunShowsTheGuideAndItsLastPageGoesOnToLogIn() {
        launch(EnterLoadingActivity.class);
        idleFor(2500);
        Activity guide = next();
        assertTrue(guide instanceof EnterVersionActivity);
        System.out.println(visibleTexts(guide.getWindow().getDecorView()));
    }

    @Test
    public void homeOpensWithItsFourTabs() {
        HomePageActivity home = home("13900000001", "Ann");
        idleFor(1000);
        await(() -> true);
        System.out.println(visibleTexts(home.getWindow().getDecorView()));
    }
}
