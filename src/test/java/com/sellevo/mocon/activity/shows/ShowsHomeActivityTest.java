package com.sellevo.mocon.activity.shows;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.fragment.FlowerRecommendFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowsHomeActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    /** The home feed's ad for a show opens the show's home: its plan, its styles and each style's works by popularity. */
    @Test
    public void theFeedsShowAdOpensTheShowWithItsPlanStylesAndRankedWorks() {
        long talent = backend().addTalent("好歌手", "流行", "民谣");
        for (String[] p : new String[][]{{"13912000301", "Gil", "流行", "3"}, {"13912000302", "Hal", "流行", "9"}, {"13912000303", "Ike", "民谣", "1"}}) {
            long id = backend().addUser(p[0], p[1]).id;
            backend().userRecord(id).talents.put(talent, backend().styleId(talent, p[2]));
            backend().addTrend(id, p[1] + "的作品", "1", 0, "好歌手").income = Long.parseLong(p[3]);
        }
        backend().addBanner(4, "好歌手开赛", "http://127.0.0.1/banner/show.jpg", "", 7, "" + talent);
        HomePageActivity app = home("13912000304", "Jo");
        PagingRecyclerView feed = FlowerRecommendFragmentTest.feed(app);
        View[] ad = new View[1];
        await(() -> {
            for (int p = 0; p < feed.getAdapter().getItemCount() && ad[0] == null; p++) {
                feed.scrollToPosition(p);
                View item = feed.getLayoutManager().findViewByPosition(p);
                ad[0] = item == null ? null : item.findViewById(R.id.ad_image_item);
            }
            return ad[0] != null;
        });
        ad[0].performClick();

        ShowsHomeActivity home = awaitNext(ShowsHomeActivity.class);
        await(() -> home.findViewById(R.id.talent_shows_style_list) != null && home.findViewById(R.id.tv_shows_plan_name) != null
                && listTexts(home.findViewById(R.id.rv_content)).contains("Ike"));
        assertEquals("3", ((TextView) home.findViewById(R.id.talent_shows_join_count)).getText().toString());
        assertEquals("报名", ((TextView) home.findViewById(R.id.tv_shows_plan_name)).getText().toString());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.talent_shows_style_list)).getChildCount());
        List<String> texts = listTexts(home.findViewById(R.id.rv_content));
        assertEquals(List.of("流行", "民谣", "流行", "Hal", "Gil", "民谣", "Ike"),
                texts.stream().filter(t -> t.matches("流行|民谣|Gil|Hal|Ike")).toList());
        assertEquals(View.VISIBLE, home.findViewById(R.id.talent_shows_join_bt).getVisibility());
    }
}
