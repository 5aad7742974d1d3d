package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.fragment.FlowerRecommendFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.MoconBackend;
import backend.Model;
import android.support.v7.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class TrendInfoActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void openTrendFromFeedThenLikeAndComment() {
        MoconBackend b = backend();
        Model.User cat = b.addUser("13970000201", "Cat7");
        Model.User dan = b.addUser("13970000202", "Dan7");
        Model.Trend t = b.addTrend(cat.id, "Cat7 skates", "2", 0);
        t.likes.put(dan.id, System.currentTimeMillis());
        Model.Comment c = new Model.Comment();
        c.id = 7_000_001; c.trendId = t.id; c.userId = dan.id; c.content = "Dan7 likes it"; c.time = System.currentTimeMillis();
        t.comments.add(c);
        b.setBalance(dan.id, 10);
        sendGift(b, b.login(dan.id), dan.id, t.id);
        HomePageActivity home = home("13970000203", "Eve7");
        PagingRecyclerView feed = FlowerRecommendFragmentTest.feed(home);
        await(() -> feed.getDataAdapter().getDataItemCount() > 0);
        FlowerRecommendFragmentTest.itemWith(feed, "Cat7 skates").findViewById(R.id.iv_display).performClick();
        TrendInfoActivity info = awaitNext();
        PagingRecyclerView list = (PagingRecyclerView) info.findViewById(R.id.trend_info_recycler);
        await(() -> listTexts(list).containsAll(java.util.Arrays.asList("Cat7 skates", "Dan7 likes it")));
        assertTrue(visibleTexts(list).contains("Cat7"));
        assertTrue(visibleTexts(list).contains("1"));

        click(info, R.id.trend_info_case);
        await(() -> t.likes.size() == 2);
        assertTrue(visibleTexts(list).contains("2"));

        click(info, R.id.btn_send);
        assertEquals("评论不能为空", lastToast());
        type(info, R.id.et_sendmessage, "Eve7 says hi");
        click(info, R.id.btn_send);
        await(() -> "评论成功".equals(lastToast()));
        assertEquals(2, t.comments.size());
        assertEquals("Eve7 says hi", t.comments.get(1).content);
        assertTrue(listTexts(list).contains("Eve7 says hi"));

        list.scrollToPosition(0);
        await(() -> true);
        // the gift window, closed with the back key, stops listening for deposits
        click(info, R.id.trend_info_ds);
        android.widget.PopupWindow gift = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        android.view.View popup = gift.getContentView().getRootView();
        popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(gift.isShowing());
        assertTrue(org.robolectric.Shadows.shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction(com.sellevo.mocon.core.ui.GiftChooseWindow.MOCON_ACTION_DEPOSIT)));
        click(info, R.id.ds_layout);
        SDActivity gifts = awaitNext();
        RecyclerView senders = (RecyclerView) gifts.findViewById(R.id.rv_content);
        await(() -> listTexts(senders).contains("Dan7"));
    }

    @Test
    public void aPaidPhotoOpensOnItsPageOnceBought() {
        MoconBackend b = backend();
        Model.User ray = b.addUser("13970000211", "Ray7");
        Model.Trend paid = b.addTrend(ray.id, "Ray7 secret photo", "1", 40, "Secret7");
        Model.User sue = b.addUser("13970000212", "Sue7");
        b.setBalance(sue.id, 100);
        HomePageActivity home = homeAs(sue);
        click(home, R.id.iv_search);
        SearchPageActivity search = awaitNext();
        android.widget.EditText box = (android.widget.EditText) search.findViewById(R.id.search_text);
        box.setText("Secret7");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> ((android.view.ViewGroup) search.findViewById(R.id.search_tag_list)).getChildCount() > 0);
        ((android.view.ViewGroup) search.findViewById(R.id.search_tag_list)).getChildAt(0).performClick();
        TagResultActivity tag = awaitNext();
        PagingRecyclerView tagged = (PagingRecyclerView) tag.findViewById(R.id.rv_content);
        FlowerRecommendFragmentTest.itemWith(tagged, "Ray7 secret photo").findViewById(R.id.iv_display).performClick();
        TrendInfoActivity info = awaitNext();
        await(() -> info.findViewById(R.id.trend_blur_layout) != null && info.findViewById(R.id.trend_blur_layout).getVisibility() == android.view.View.VISIBLE);

        click(info, R.id.pay4trend_layout);
        android.app.Dialog pay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).contains("40"));
        pay.findViewById(R.id.dialog_pay4trend_confirm).performClick();
        await(() -> info.findViewById(R.id.trend_blur_layout).getVisibility() == android.view.View.GONE);
        assertEquals(60, sue.coins);
        assertTrue(paid.payers.contains(sue.id));
    }

    /** Dan sends the trend a 1-coin gift through the backend's API, as the gift window would. */
    private static void sendGift(MoconBackend b, String token, long userId, long trendId) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(b.baseUrl() + "/core/v2/gifts/reward").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("X-Long-Token", token);
            c.setRequestProperty("X-User-ID", "" + userId);
            c.getOutputStream().write(("{\"giftId\":2,\"trendId\":" + trendId + "}").getBytes("UTF-8"));
            assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"errorCode\":0"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
