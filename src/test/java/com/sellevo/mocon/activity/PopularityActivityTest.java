package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.MoconBackend;
import backend.Model;

/** No built screen starts the popularity rank (DiscoveryContentFragment, which nothing hosts, does): it is launched directly. */
@RunWith(RobolectricTestRunner.class)
public class PopularityActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void usersAreRankedByTheLikesTheyGotThisWeek() {
        MoconBackend b = backend();
        Model.User one = b.addUser("13970001001", "Pop7One");
        Model.User two = b.addUser("13970001002", "Pop7Two");
        Model.Trend t1 = b.addTrend(one.id, "one", "1", 0);
        Model.Trend t2 = b.addTrend(two.id, "two", "1", 0);
        long now = System.currentTimeMillis();
        for (long i = 0; i < 40; i++) t2.likes.put(9_700_000L + i, now);
        for (long i = 0; i < 30; i++) t1.likes.put(9_700_000L + i, now);
        loginAs("13970001003", "Pop7Viewer");
        PopularityActivity a = launch(PopularityActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() >= 2);
        List<String> texts = listTexts(list);
        assertTrue(texts.indexOf("Pop7Two") >= 0);
        assertTrue(texts.indexOf("Pop7Two") < texts.indexOf("Pop7One"));
    }
}
