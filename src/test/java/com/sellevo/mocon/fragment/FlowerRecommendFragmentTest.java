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

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;

import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.activity.DepositActivity;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.model.HomeDataitem;
import com.sellevo.mocon.database.cache.model.Cache;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;

import backend.MoconBackend;
import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class FlowerRecommendFragmentTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    /** The home feed: the recommend page of the home tab, which the home screen opens on. */
    public static PagingRecyclerView feed(HomePageActivity home) {
        List<PagingRecyclerView> lists = views(home.getWindow().getDecorView(), PagingRecyclerView.class);
        for (PagingRecyclerView rv : lists) {
            if (rv.getRootView() != null && rv.isShown()) {
                return rv;
            }
        }
        throw new AssertionError("no feed among " + lists.size());
    }

    /** Scrolls the list to the item that shows a text (waiting for it: a cached list may show first), and gives that item's view. */
    public static View itemWith(PagingRecyclerView feed, String text) {
        View[] found = new View[1];
        await(() -> (found[0] = scan(feed, text)) != null);
        return found[0];
    }

    private static View scan(PagingRecyclerView feed, String text) {
        int n = feed.getAdapter().getItemCount();
        for (int p = 0; p < n; p++) {
            feed.scrollToPosition(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View item = feed.getLayoutManager().findViewByPosition(p);
            if (item != null && visibleTexts(item).contains(text)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void feedShowsLiveRoomsAdsAndOthersVideoTrends() {
        MoconBackend b = backend();
        Model.User bob = b.addUser("13970000101", "Bob7");
        b.addRoom(bob.id, "Bob7 sings live", true);
        b.addTrend(bob.id, "Bob7 dances on video", "2", 0);
        b.addBanner(4, "Feed ad 7", "http://127.0.0.1/banner/ad7.jpg", "http://127.0.0.1/ad7", 0, "");
        HomePageActivity home = home("13970000001", "Ann7");
        PagingRecyclerView feed = feed(home);
        await(() -> feedHolds(feed, "Bob7 dances on video"));
        List<String> texts = listTexts(feed);
        assertTrue(texts.contains("Bob7 sings live"));
        assertTrue(texts.contains("Bob7 dances on video"));
        assertTrue(texts.contains("Bob7"));
        assertTrue(adShown(feed));
    }

    private static boolean adShown(PagingRecyclerView feed) {
        for (int p = 0; p < feed.getAdapter().getItemCount(); p++) {
            feed.scrollToPosition(p);
            await(() -> true);
            View item = feed.getLayoutManager().findViewByPosition(p);
            if (item != null && item.findViewById(R.id.ad_image_item) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean feedHolds(PagingRecyclerView feed, String words) {
        for (Object o : feed.getDataAdapter().getData()) {
            HomeDataitem i = (HomeDataitem) o;
            if (i.video != null && words.equals(i.video.getWords())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingReloads() {
        MoconBackend b = backend();
        Model.User pag = b.addUser("13970000501", "Pag7");
        for (int i = 0; i <= 100; i++) {
            b.addTrend(pag.id, "Pag7 clip " + i, "2", 0);
        }
        HomePageActivity home = home("13970000502", "Quin7");
        PagingRecyclerView feed = feed(home);
        await(() -> feedHolds(feed, "Pag7 clip 100") && feed.getDataAdapter().getDataItemCount() == 100);
        assertFalse(feedHolds(feed, "Pag7 clip 0"));
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        await(() -> feed.getDataAdapter().getDataItemCount() > 100);
        assertTrue(feedHolds(feed, "Pag7 clip 0"));

        b.addTrend(pag.id, "Pag7 fresh clip", "2", 0);
        ((SwipeRefreshLayout) feed.getParent()).pullToRefresh();
        await(() -> feedHolds(feed, "Pag7 fresh clip"));
        assertEquals(100, feed.getDataAdapter().getDataItemCount());
    }

    @Test
    public void aFailedLoadTellsWhyAndShowsTheEmptyNote() {
        try {
            Cache.setTmp("CACHE_HOME_PAGE_TAG_LIVE_SHOW_ONGOING_LIST", new java.util.ArrayList<HomeDataitem>()); // nothing shown from earlier runs
            ApiSetting.setmNetworkUrl("http://127.0.0.1:1", BuildConfig.VERSION_NAME);
            HomePageActivity home = home("13970000601", "Ray7");
            PagingRecyclerView feed = feed(home);
            await(() -> org.robolectric.shadows.ShadowToast.showedToast(home.getString(R.string.no_wan_line)));
            assertTrue(visibleTexts(feed).contains(home.getString(R.string.no_list_hot)));

            ApiSetting.setmNetworkUrl(backend().baseUrl() + "/moved", BuildConfig.VERSION_NAME);
            ((SwipeRefreshLayout) feed.getParent()).pullToRefresh();
            await(() -> org.robolectric.shadows.ShadowToast.showedToast("未知接口: /moved/core/v1/ad/hot/list"));
            assertEquals(0, feed.getDataAdapter().getDataItemCount());
            assertTrue(visibleTexts(feed).contains(home.getString(R.string.no_list_hot)));
        } finally {
            ApiSetting.setmNetworkUrl(backend().baseUrl(), BuildConfig.VERSION_NAME);
        }
    }

    @Test
    public void payingUnlocksAPaidVideoAndTooLittleBalanceOffersARecharge() {
        MoconBackend b = backend();
        Model.User kim = b.addUser("13970000701", "Kim7");
        Model.Trend cheap = b.addTrend(kim.id, "Kim7 paid clip", "2", 30);
        b.addTrend(kim.id, "Kim7 dear clip", "2", 500);
        Model.User lee = b.addUser("13970000702", "Lee7");
        b.setBalance(lee.id, 50);
        HomePageActivity home = homeAs(lee);
        PagingRecyclerView feed = feed(home);
        await(() -> feedHolds(feed, "Kim7 dear clip") && feedHolds(feed, "Kim7 paid clip"));

        View item = itemWith(feed, "Kim7 paid clip");
        assertEquals(View.VISIBLE, item.findViewById(R.id.pay4trend_layout).getVisibility());
        item.findViewById(R.id.pay4trend_layout).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).contains("30"));
        pay.findViewById(R.id.dialog_pay4trend_confirm).performClick();
        await(() -> cheap.payers.contains(lee.id));
        assertEquals(20, lee.coins);
        await(() -> item.findViewById(R.id.pay4trend_layout).getVisibility() == View.GONE);

        View dear = itemWith(feed, "Kim7 dear clip");
        dear.findViewById(R.id.pay4trend_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay4trend_confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(recharge.getWindow().getDecorView()).contains(home.getString(R.string.balance_low)));
        recharge.findViewById(R.id.btn_right).performClick();
        await(() -> true);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(DepositActivity.class.getName(), next.getComponent().getClassName());
    }
}
