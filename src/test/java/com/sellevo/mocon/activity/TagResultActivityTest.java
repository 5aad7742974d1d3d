package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.fragment.FlowerRecommendFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.MoconBackend;
import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class TagResultActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void tappingATagListsTheTrendsThatCarryIt() {
        MoconBackend b = backend();
        Model.User ivy = b.addUser("13970000301", "Ivy7");
        b.addTrend(ivy.id, "Ivy7 untagged clip", "2", 0);
        b.addTrend(ivy.id, "Ivy7 photo", "1", 0, "Surf7");
        b.addTrend(ivy.id, "Ivy7 surf clip", "2", 0, "Surf7");
        HomePageActivity home = home("13970000302", "Jon7");
        PagingRecyclerView feed = FlowerRecommendFragmentTest.feed(home);
        await(() -> feed.getDataAdapter().getDataItemCount() > 0);
        FlowerRecommendFragmentTest.itemWith(feed, "Ivy7 surf clip").findViewById(R.id.tv_tag_one).performClick();
        TagResultActivity tag = awaitNext();
        RecyclerView list = (RecyclerView) tag.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() >= 2);
        List<String> texts = listTexts(list);
        assertTrue(visibleTexts(tag.getWindow().getDecorView()).contains("Surf7"));
        assertTrue(texts.contains("Ivy7 photo"));
        assertTrue(texts.contains("Ivy7 surf clip"));
        assertFalse(texts.contains("Ivy7 untagged clip"));
    }
}
