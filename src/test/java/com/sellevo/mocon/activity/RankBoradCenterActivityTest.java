package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.core.live.LiveDriver.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;

import backend.MoconBackend;
import backend.Model;

import com.sellevo.mocon.R;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rank board the home screen's rank icon opens: gift (rich) and popularity ranks. */
@RunWith(RobolectricTestRunner.class)
public class RankBoradCenterActivityTest {

    @BeforeClass
    public static void server() {
        backend();
    }

    @Before
    public void online() {
        freshProcess();
    }


    private static java.util.List<com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView> views(android.view.View v) {
        java.util.List<com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView> out = new java.util.ArrayList<>();
        if (v instanceof com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView) {
            out.add((com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static int at(List<String> texts, String s) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(s)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void giftAndPopularityRanksListUsersByWhatTheBackendCounted() {
        MoconBackend b = backend();
        Model.User star = b.addUser("13990000101", "Star9r");
        Model.User small = b.addUser("13990000102", "Small9r");
        Model.User big = b.addUser("13990000103", "Big9r");
        b.reward(small.id, star.id, 50000);
        b.reward(big.id, star.id, 90000);
        Model.User popA = b.addUser("13990000104", "PopA9r");
        Model.User popB = b.addUser("13990000105", "PopB9r");
        Model.Trend ta = b.addTrend(popA.id, "a", "2", 0);
        Model.Trend tb = b.addTrend(popB.id, "b", "2", 0);
        for (int i = 0; i < 40; i++) {
            b.like(tb.id, 1_000_000 + i);
        }
        for (int i = 0; i < 30; i++) {
            b.like(ta.id, 1_000_000 + i);
        }
        HomePageActivity home = home("13990000106", "Viewer9r");
        click(home, R.id.iv_rank_board);
        RankBoradCenterActivity ranks = awaitNext();
        List<com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView> lists = views(ranks.getWindow().getDecorView());
        ViewPager pager = (ViewPager) ranks.findViewById(R.id.view_pager);
        until(() -> lists.get(0).getDataAdapter().getDataItemCount() >= 2);
        until(() -> itemTexts(lists.get(0)).toString().contains("Small9r"));
        List<String> rich = itemTexts(lists.get(0));
        assertTrue(rich.toString(), at(rich, "Big9r") < at(rich, "Small9r"));
        pager.setCurrentItem(2);
        until(() -> itemTexts(lists.get(2)).toString().contains("PopA9r"));
        List<String> pop = itemTexts(lists.get(2));
        assertTrue(pop.toString(), at(pop, "PopB9r") >= 0 && at(pop, "PopB9r") < at(pop, "PopA9r"));
    }
}
