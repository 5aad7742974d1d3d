package com.sellevo.mocon.activity.shows;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class ShowsRankActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    /** A player of the show with one work that earned this much popularity (likes and tips). */
    private static Model.User player(String mobile, String nickname, long talent, String showName, long popularity) {
        Model.User u = backend().addUser(mobile, nickname);
        backend().userRecord(u.id).talents.put(talent, null);
        backend().addTrend(u.id, nickname + "的作品", "1", 0, showName).income = popularity;
        return u;
    }

    @Test
    public void theRankListsPlayersByPopularityAndFollowsOne() {
        long talent = backend().addTalent("达人秀");
        player("13912000201", "Cy", talent, "达人秀", 5);
        Model.User di = player("13912000202", "Di", talent, "达人秀", 20);
        player("13912000203", "Ed", talent, "达人秀", 0);
        HomePageActivity app = home("13912000204", "Fay");
        ShowsHomeActivity home = ShowsJoinActivityTest.showHome(app, talent);
        assertEquals("3", ((TextView) home.findViewById(R.id.talent_shows_join_count)).getText().toString());

        View rankEntry = (View) home.findViewById(R.id.rl_rank_head1).getParent();
        await(() -> home.findViewById(R.id.rl_rank_head3).getVisibility() == View.VISIBLE);
        rankEntry.performClick();
        ShowsRankActivity rank = awaitNext(ShowsRankActivity.class);
        PagingRecyclerView list = rank.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() >= 3 && listTexts(list).contains("Ed"));
        List<String> texts = listTexts(list);
        assertEquals(List.of("1", "Di", "人气 20", "2", "Cy", "人气 5", "3", "Ed", "人气 0"),
                texts.stream().filter(t -> t.matches("\\d|Cy|Di|Ed|人气 \\d+")).toList());

        View first = list.getLayoutManager().findViewByPosition(0);
        first.findViewById(R.id.btn_talent_popular_add).performClick();
        await(() -> first.findViewById(R.id.btn_talent_popular_del).getVisibility() == View.VISIBLE);
        assertTrue(backend().userRecord(Long.parseLong(com.sellevo.mocon.core.login.LoginManager.getUser().id)).follows.contains(di.id));
    }
}
