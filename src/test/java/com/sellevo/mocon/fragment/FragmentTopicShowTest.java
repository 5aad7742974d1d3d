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
import com.sellevo.mocon.activity.TopicShowDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentTopicShowTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void topicTabListsTheTopics() {
        MoconBackend b = backend();
        b.addActivity("Spring7 show", "Show spring", System.currentTimeMillis() + 86400000L);
        com.sellevo.mocon.database.cache.model.Cache.setTmp("CACHE_HOME_PAGE_TAG_TOPIC", new java.util.ArrayList<Object>());
        HomePageActivity home = home("13970000801", "Mia7");
        click(home, R.id.tb_follow);
        await(() -> true);
        PagingRecyclerView topics = FlowerRecommendFragmentTest.feed(home);
        FlowerRecommendFragmentTest.itemWith(topics, "Spring7 show");
        List<String> texts = listTexts(topics);
        assertTrue(texts.contains("Spring7 show"));
        assertTrue(texts.contains("夏日清凉秀"));
        assertTrue(texts.contains("校园之星"));
        assertTrue(visibleTexts(home.getWindow().getDecorView()).contains(home.getString(R.string.super_show)));
    }

    @Test
    public void aTopicShowsItsWorksAndOnlyAnOpenTopicCanBeJoined() {
        MoconBackend b = backend();
        Model.User nia = b.addUser("13970000901", "Nia7");
        b.addActivity("Lake7 walk", "Walk by the lake", System.currentTimeMillis() + 86400000L);
        b.addActivity("Old7 fair", "Long over", System.currentTimeMillis() - 86400000L);
        b.addTrend(nia.id, "Nia7 at the lake", "1", 0, "Lake7 walk");
        // a topic list cached by an earlier run could come back after the fresh one and hide the new topics
        com.sellevo.mocon.database.cache.model.Cache.setTmp("CACHE_HOME_PAGE_TAG_TOPIC", new java.util.ArrayList<Object>());
        HomePageActivity home = home("13970000902", "Oli7");
        click(home, R.id.tb_follow);
        PagingRecyclerView topics = FlowerRecommendFragmentTest.feed(home);
        await(() -> topics.getDataAdapter().getDataItemCount() >= 4);

        FlowerRecommendFragmentTest.itemWith(topics, "Lake7 walk").performClick();
        TopicShowDetailActivity open = awaitNext();
        await(() -> visibleTexts(open.getWindow().getDecorView()).contains("Walk by the lake"));
        await(() -> open.findViewById(R.id.fb_join_activity).getVisibility() == View.VISIBLE);
        android.support.v7.widget.RecyclerView works = views(open.findViewById(R.id.view_pager), android.support.v7.widget.RecyclerView.class).get(0);
        await(() -> listTexts(works).contains("Nia7 at the lake"));

        FlowerRecommendFragmentTest.itemWith(topics, "Old7 fair").performClick();
        TopicShowDetailActivity old = awaitNext();
        await(() -> visibleTexts(old.getWindow().getDecorView()).contains("Long over"));
        assertNotEquals(View.VISIBLE, old.findViewById(R.id.fb_join_activity).getVisibility());
    }
}
