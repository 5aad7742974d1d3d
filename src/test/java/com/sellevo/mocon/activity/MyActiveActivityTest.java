package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyActiveActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void myEventsListJoinedAndSubscribedOnesAndUnsubscribe() {
        long joined = backend().addActivity("晒晒早餐", "晒晒早餐", System.currentTimeMillis() + 86400000L).id;
        long subscribed = backend().addActivity("城市夜景", "城市夜景", System.currentTimeMillis() + 86400000L).id;
        HomePageActivity home = home("13912000301", "Gus");
        long me = Long.parseLong(LoginManager.getUser().id);
        backend().addTrend(me, "我的早餐", "1", 0, "晒晒早餐");
        api(LoginManager.getLongToken(), "GET", "/activity/" + subscribed + "/subscribe", null);

        click(home, R.id.tb_self);
        await(() -> home.findViewById(R.id.talent_book_list) != null);
        click(home, R.id.talent_book_list);
        MyActiveActivity events = awaitNext(MyActiveActivity.class);
        List<PagingRecyclerView> lists = views(events.findViewById(R.id.view_pager), PagingRecyclerView.class);
        await(() -> listTexts(lists.get(0)).contains("晒晒早餐"));
        assertFalse(listTexts(lists.get(0)).contains("城市夜景"));

        for (TextView tab : views(events.findViewById(R.id.tab_layout), TextView.class)) {
            if (tab.getText().toString().equals("收藏的")) {
                tab.performClick();
            }
        }
        PagingRecyclerView collected = views(events.findViewById(R.id.view_pager), PagingRecyclerView.class).get(1);
        await(() -> listTexts(collected).contains("城市夜景"));
        assertFalse(listTexts(collected).contains("晒晒早餐"));
        TextView cancel = collected.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_cancel_book);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        await(() -> "收藏".equals(cancel.getText().toString()));
        assertFalse(backend().subscribes(me, subscribed));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertTrue(joined > 0);
    }
}
