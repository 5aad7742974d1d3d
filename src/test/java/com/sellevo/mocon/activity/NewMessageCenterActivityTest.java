package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.provider.Provider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class NewMessageCenterActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    private static int rows() {
        try (Cursor c = app().getContentResolver().query(Provider.NewMessageCulumns.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void push(String json) {
        PushManager.getInstance().deliverPayload(app(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theMessageCenterListsCommentsAddressedToMeAndNewFollowsRaiseTheFansBadge() {
        Model.User me = loginUser("13980000601", "Vic");
        Model.User fan = backend().addUser("13980000602", "Wes");
        Model.Trend mine = backend().addTrend(me.id, "my song", "1", 0);
        backend().follow(me.id, fan.id);
        backend().addTrend(fan.id, "Wes draws", "1", 0);
        HomePageActivity home = launch(HomePageActivity.class);
        View root = home.getWindow().getDecorView();

        push("{\"type\":\"F0\",\"uid\":" + fan.id + ",\"nickname\":\"Wes\",\"text\":\"Wes关注了你\"}");
        click(home, R.id.tb_self); // the me tab counts the new fan
        awaitFrames(() -> {
            TextView newFans = (TextView) home.findViewById(R.id.selfprofile_newfans_count);
            return newFans != null && newFans.getVisibility() == View.VISIBLE && "1".equals(newFans.getText().toString());
        });

        push("{\"type\":\"T0\",\"uid\":" + fan.id + ",\"nickname\":\"Wes\",\"text\":\"lovely\",\"sid\":\"" + mine.id
                + "\",\"trendType\":\"1\",\"time\":" + System.currentTimeMillis() + "}");
        awaitFrames(() -> home.getNewMessageCount() == 1);

        click(home, R.id.tb_third);
        awaitFrames(() -> !viewsWithId(root, R.id.new_message_header_parent).isEmpty());
        viewsWithId(root, R.id.new_message_header_parent).get(0).performClick();
        NewMessageCenterActivity center = awaitNext(NewMessageCenterActivity.class);
        View list = center.getWindow().getDecorView();
        awaitFrames(() -> visibleTexts(list).contains("评论了你：lovely"));
        assertTrue(visibleTexts(list).contains("Wes"));
        assertEquals(0, home.getNewMessageCount());

        click(center, R.id.btn_title_bar_right); // clear
        awaitFrames(() -> !visibleTexts(list).contains("评论了你：lovely"));
    }

    /**
     * Logs in a user whose fan comments on their trend, a push for each kind given (T0 a comment, T1 to T3 the others,
     * texts c1, c2...), one after another, and opens the message centre from the third tab's header: its list.
     */
    private static PagingRecyclerView centreAfter(String mobile, String fanMobile, List<String> kinds) {
        Model.User me = loginUser(mobile, "Xia");
        Model.User fan = backend().addUser(fanMobile, "Yan");
        Model.Trend mine = backend().addTrend(me.id, "my dance", "1", 0);
        HomePageActivity home = launch(HomePageActivity.class);
        for (int i = 1; i <= kinds.size(); i++) {
            push("{\"type\":\"" + kinds.get(i - 1) + "\",\"uid\":" + fan.id + ",\"nickname\":\"Yan\",\"text\":\"c" + i
                    + "\",\"sid\":\"" + mine.id + "\",\"trendType\":\"1\",\"time\":" + System.currentTimeMillis() + "}");
            int kept = i;
            awaitFrames(() -> home.getNewMessageCount() == kept && rows() == kept); // pushes come one after another
        }

        click(home, R.id.tb_third);
        View root = home.getWindow().getDecorView();
        awaitFrames(() -> !viewsWithId(root, R.id.new_message_header_parent).isEmpty());
        viewsWithId(root, R.id.new_message_header_parent).get(0).performClick();
        NewMessageCenterActivity center = awaitNext(NewMessageCenterActivity.class);
        PagingRecyclerView rv = center.findViewById(R.id.rv_content);
        awaitFrames(() -> rv.getDataAdapter().getData().size() == 20); // one page
        return rv;
    }

    @Test
    public void keptMessagesComeNewestFirstAPageAtATimeEachKindSaidItsWay() {
        List<String> kinds = new ArrayList<>(Collections.nCopies(20, "T0"));
        kinds.addAll(List.of("T1", "T2", "T3"));
        PagingRecyclerView rv = centreAfter("13980000611", "13980000612", kinds);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1); // to its end: the next page
        awaitFrames(() -> rv.getDataAdapter().getData().size() == 23);
        List<String> said = new ArrayList<>();
        for (String t : listTexts(rv)) {
            if (t.contains("了你")) {
                said.add(t);
            }
        }
        assertEquals(List.of("分享了你的动态", "送了你一个礼物", "赞了你", "评论了你：c20"), said.subList(0, 4));
        assertEquals("评论了你：c1", said.get(22));
    }

    @Test
    public void aFullPageOfKeptMessagesIsListedOnceWhenScrolledToItsEnd() {
        PagingRecyclerView rv = centreAfter("13980000621", "13980000622", Collections.nCopies(20, "T0")); // one page
        for (int turn = 0; turn < 3 && rv.getDataAdapter().hasFooter(); turn++) { // to its end while it says more may come
            int before = rv.getDataAdapter().getData().size();
            rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
            awaitFrames(() -> rv.getDataAdapter().getData().size() > before || !rv.getDataAdapter().hasFooter());
        }
        assertEquals(20, rv.getDataAdapter().getData().size());
    }
}
