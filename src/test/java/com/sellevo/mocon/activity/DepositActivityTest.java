package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import backend.MoconBackend;

import com.pingplusplus.android.PaymentActivity;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The deposit screen: goods, the order, the Ping++ answer, the balance polled afterwards, the records. */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    private static MoconBackend backend;
    private static long me;

    @BeforeClass
    public static void server() {
        backend = AppDriver.backend();
    }

    /**
     * Logs in with a balance, opens the deposit screen from the home screen and waits for the goods list. The me tab's
     * deposit button (SelfProfileFragment) is not tapped: this calls the static starter that button calls.
     */
    private static DepositActivity openDeposit(String mobile, long coins) {
        me = Long.parseLong(loginAs(mobile, "Dee").id);
        backend.setBalance(me, coins);
        HomePageActivity home = launch(HomePageActivity.class);
        DepositActivity.startDepositActivity(home);
        DepositActivity deposit = awaitNext(DepositActivity.class);
        PagingRecyclerView goods = deposit.findViewById(R.id.rv_content);
        await(() -> goods.getDataAdapter().getData().size() > 0 && ("" + coins).equals(balance(deposit)));
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the home screen's first-run guide is not part of these jobs
        }
        return deposit;
    }

    private static String balance(Activity deposit) {
        return ((TextView) deposit.findViewById(R.id.tv_balance_amount)).getText().toString();
    }

    @Test
    public void theGoodsShowAndAnUnpaidPaymentLeavesTheBalanceAndSaysSo() {
        DepositActivity deposit = openDeposit("13910000001", 100);
        List<String> texts = visibleTexts(deposit.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("60", "6.0元", "300", "30.0元")));
        chooseAndPay(deposit, 0);
        await(() -> true);
        assertEquals("充值未完成，余额未变", lastToast());
        assertEquals("100", balance(deposit));
        assertEquals(100, backend.balance(me));
    }

    @Test
    public void aPaidPaymentCreditsTheWalletAndShowsInTheRecordsBesideThePresents() {
        DepositActivity deposit = openDeposit("13910000002", 100);
        backend.present(me, 50, "新人礼包");
        PaymentActivity.setTestResult("success");
        chooseAndPay(deposit, 1);
        await(() -> "460".equals(balance(deposit)));
        assertEquals(460, backend.balance(me));
        click(deposit, R.id.btn_title_bar_right);
        DepositRecordActivity records = awaitNext(DepositRecordActivity.class);
        await(() -> visibleTexts(records.getWindow().getDecorView()).containsAll(List.of("300金币", "300", "新人礼包", "50")));
        assertFalse(visibleTexts(records.getWindow().getDecorView()).contains("60金币"));
    }

    @Test
    public void aRefusedOrderOrAFailedPaymentSaysSoAndLeavesTheBalance() {
        DepositActivity deposit = openDeposit("13910000003", 20);
        backend.removeGoods(5);
        buyRefused(deposit, 4);
        assertEquals("充值商品不存在", lastToast());
        assertFalse(com.sellevo.mocon.core.view.loading.ActivityLoading.isShowing(deposit));
        PaymentActivity.setTestResult("fail");
        chooseAndPay(deposit, 0);
        await(() -> true);
        assertEquals("充值未完成，余额未变", lastToast());
        assertEquals("20", balance(deposit));
        assertEquals(20, backend.balance(me));
    }

    private static void buyRefused(DepositActivity deposit, int row) {
        PagingRecyclerView goods = deposit.findViewById(R.id.rv_content);
        goods.getLayoutManager().findViewByPosition(row).performClick();
        await(() -> !com.sellevo.mocon.core.view.loading.ActivityLoading.isShowing(deposit));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aPaymentCreditedAfterThePollingSaysSoAndAPullShowsTheBalanceLater() {
        DepositActivity deposit = openDeposit("13910000004", 5);
        backend.holdRechargeNotices(true);
        try {
            PaymentActivity.setTestResult("success");
            chooseAndPay(deposit, 0);
            await(() -> { // the app asks for the balance four times, 1.5 s apart
                idleFor(100);
                return "暂未查到到账的金币，请稍后下拉刷新余额".equals(lastToast());
            });
            assertEquals("5", balance(deposit));
            assertFalse(com.sellevo.mocon.core.view.loading.ActivityLoading.isShowing(deposit));
        } finally {
            backend.holdRechargeNotices(false);
        }
        ((android.support.v4.widget.SwipeRefreshLayout) deposit.findViewById(R.id.sr_refresh)).pullToRefresh();
        await(() -> "65".equals(balance(deposit)));
    }
}
