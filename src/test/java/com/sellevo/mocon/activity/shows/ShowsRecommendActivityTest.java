package com.sellevo.mocon.activity.shows;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowsRecommendActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    /** Nothing in the app starts the recommended talents (README): launched here. Newest players first; a work leads to its player's page. */
    @Test
    public void recommendedTalentsListNewcomersAndOpenAPlayersPage() {
        long talent = backend().addTalent("新秀赛");
        long[] ids = new long[2];
        String[] names = {"Kim", "Lou"};
        for (int i = 0; i < 2; i++) {
            ids[i] = backend().addUser("1391200040" + i, names[i]).id;
            backend().userRecord(ids[i]).talents.put(talent, null);
            backend().addTrend(ids[i], names[i] + "的作品", "1", 0, "新秀赛").gmtCreate += i;
        }
        Activity app = home("13912000409", "Max");
        ShowsRecommendActivity.launch(app, "" + talent);
        ShowsRecommendActivity recommend = awaitNext(ShowsRecommendActivity.class);
        PagingRecyclerView list = recommend.findViewById(R.id.rv_content);
        await(() -> listTexts(list).contains("Kim"));
        assertEquals(List.of("Lou", "Kim"), listTexts(list).stream().filter(t -> t.matches("Kim|Lou")).toList());

        list.getLayoutManager().findViewByPosition(0).performClick();
        TrendInfoActivity work = awaitNext(TrendInfoActivity.class);
        await(() -> work.findViewById(R.id.trend_info_headimg) != null && listTexts(work.findViewById(R.id.trend_info_recycler)).contains("Lou的作品"));
        work.findViewById(R.id.trend_info_headimg).performClick();
        UserHomePageActivity page = awaitNext(UserHomePageActivity.class);
        assertEquals("" + ids[1], page.getIntent().getStringExtra("userId"));
    }
}
