package com.sellevo.mocon.activity.shows;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowsStyleActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    /** Shows list (started by DiscoveryContentFragment, which nothing hosts: launched here) → show → style page → join that style. */
    @Test
    public void joinAShowThroughItsStylePage() throws Exception {
        long talent = backend().addTalent("街舞大赛", "Breaking", "Popping");
        loginAs("13912000501", "Ivy");
        ShowsListActivity shows = launch(ShowsListActivity.class);
        PagingRecyclerView list = shows.findViewById(R.id.rv_content);
        await(() -> listTexts(list).contains("街舞大赛"));
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            await(() -> true);
            View item = list.getLayoutManager().findViewByPosition(p);
            if (item != null && visibleTexts(item).contains("街舞大赛")) {
                item.performClick();
                break;
            }
        }
        ShowsHomeActivity home = awaitNext(ShowsHomeActivity.class);
        await(() -> home.findViewById(R.id.talent_shows_style_list) != null
                && ((ViewGroup) home.findViewById(R.id.talent_shows_style_list)).getChildCount() == 2);
        ViewGroup styles = home.findViewById(R.id.talent_shows_style_list);
        styles.getChildAt(1).performClick(); // Popping
        ShowsStyleActivity style = awaitNext(ShowsStyleActivity.class);
        await(() -> style.findViewById(R.id.talent_shows_join_bt) != null && style.findViewById(R.id.talent_shows_join_bt).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(style.findViewById(R.id.titlebar)).contains("Popping"));

        style.findViewById(R.id.talent_shows_join_bt).performClick();
        ShowsJoinActivity form = awaitNext(ShowsJoinActivity.class);
        await(() -> !((TextView) form.findViewById(R.id.talent_shows_join_nickname)).getText().toString().isEmpty());
        assertEquals("the style is already chosen", View.GONE, form.findViewById(R.id.ll_join_style).getVisibility());
        type(form, R.id.talent_shows_join_age, "19");
        ShowsJoinActivityTest.chooseOccupation(form, "学生");
        ShowsJoinActivityTest.pickPhoto(form);
        await(() -> form.findViewById(R.id.talent_shows_join_bt).isEnabled());
        form.findViewById(R.id.talent_shows_join_bt).performClick();
        await(() -> form.findViewById(R.id.talent_shows_join_end).getVisibility() == View.VISIBLE);
        assertEquals(Long.valueOf(backend().styleId(talent, "Popping")),
                backend().userRecord(Long.parseLong(LoginManager.getUser().id)).talents.get(talent));
    }
}
