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
public class FragmentTopicShowTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void topicTabListsTheTopics() {
        MoconBackend b = backend();
        b.addActivity("Spring7 show", "Show spring", System.currentTimeMillis() + 86400000L);
        HomePageActivity home = home("13970000801", "Mia7");
        click(home, R.id.tb_follow);
        await(() -> true);
        PagingRecyclerView topics = FlowerRecommendFragmentTest.feed(home);
        await(() -> topics.getDataAdapter().getDataItemCount() >= 4);
        List<String> texts = listTexts(topics);
        assertTrue(texts.contains("Spring7 show"));
        assertTrue(texts.contains("夏日清凉秀"));
        assertTrue(texts.contains("校园之星"));
        assertTrue(visibleTexts(home.getWindow().getDecorView()).contains(home.getString(R.string.super_show)));
    }
}
