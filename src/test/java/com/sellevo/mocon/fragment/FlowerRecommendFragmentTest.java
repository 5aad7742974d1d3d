package com.sellevo.mocon.fragment;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.MoconBackend;
import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class FlowerRecommendFragmentTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    /** The home feed: the recommend page of the home tab, which the home screen opens on. */
    public static PagingRecyclerView feed(HomePageActivity home) {
        List<PagingRecyclerView> lists = views(home.getWindow().getDecorView(), PagingRecyclerView.class);
        for (PagingRecyclerView rv : lists) {
            if (rv.getRootView() != null && rv.isShown()) {
                return rv;
            }
        }
        throw new AssertionError("no feed among " + lists.size());
    }

    /** Scrolls the feed to the item that shows a text, and gives that item's view. */
    public static View itemWith(PagingRecyclerView feed, String text) {
        await(() -> true);
        int n = feed.getAdapter().getItemCount();
        for (int p = 0; p < n; p++) {
            feed.scrollToPosition(p);
            await(() -> true);
            View item = feed.getLayoutManager().findViewByPosition(p);
            if (item != null && visibleTexts(item).contains(text)) {
                return item;
            }
        }
        throw new AssertionError("no item with " + text);
    }

    @Test
    public void feedShowsLiveRoomsAdsAndOthersVideoTrends() {
        MoconBackend b = backend();
        Model.User bob = b.addUser("13970000101", "Bob7");
        b.addRoom(bob.id, "Bob7 sings live", true);
        b.addTrend(bob.id, "Bob7 dances on video", "2", 0);
        b.addBanner(4, "Feed ad 7", "http://127.0.0.1/banner/ad7.jpg", "http://127.0.0.1/ad7", 0, "");
        HomePageActivity home = home("13970000001", "Ann7");
        PagingRecyclerView feed = feed(home);
        await(() -> feed.getDataAdapter().getDataItemCount() >= 3);
        List<String> texts = listTexts(feed);
        System.out.println(texts);
        assertTrue(texts.contains("Bob7 sings live"));
        assertTrue(texts.contains("Bob7 dances on video"));
        assertTrue(texts.contains("Bob7"));
    }
}
