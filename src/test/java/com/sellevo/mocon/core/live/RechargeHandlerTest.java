package com.sellevo.mocon.core.live;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import backend.MoconBackend;
import backend.Model;

import com.igexin.sdk.PushManager;
import com.pingplusplus.android.PaymentActivity;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.DepositActivity;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.fragment.helper.GiftHelper;
import com.sellevo.mocon.core.ui.GiftChooseWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * Too little balance: the way from the gift window to the deposit screen (RechargeHandler, MoconRechargeListener), and
 * back. The window is opened from the home screen here as the trend page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeHandlerTest {

    private static MoconBackend backend;
    private static long me;
    private static GiftChooseWindow window;

    @BeforeClass
    public static void server() {
        backend = AppDriver.backend();
    }

    /**
     * Logs in a user with 20 coins and, in the gift window over the home screen, asks to give a 50-coin gift, takes the
     * offer to deposit and pays on the deposit screen that opens.
     */
    private static DepositActivity payForAGiftBeyondTheBalance(String ownerMobile, String mobile) {
        Model.User owner = backend.addUser(ownerMobile, "Owen");
        Model.Trend trend = backend.addTrend(owner.id, "photo", "1", 0);
        me = Long.parseLong(loginAs(mobile, "Gina").id);
        backend.setBalance(me, 20);
        HomePageActivity home = launch(HomePageActivity.class);
        await(() -> !GiftHelper.getInstance().getGiftList(home).isEmpty());
        window = GiftChooseWindow.show(home.getWindow().getDecorView(), home, null, "" + trend.id,
                (item, count) -> { });
        await(() -> "20".equals(window.mTv_Balance.getText().toString()));
        window.mRv_gift.getLayoutManager().findViewByPosition(4).performClick(); // 钻戒, 50 coins
        window.mBtn_PresentGift.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_right).performClick();
        DepositActivity deposit = awaitNext(DepositActivity.class);
        PaymentActivity.setTestResult("success");
        chooseAndPay(deposit, 0);
        return deposit;
    }

    @Test
    public void aGiftBeyondTheBalanceOpensTheDepositScreenAndTheWindowShowsTheNewBalance() {
        DepositActivity deposit = payForAGiftBeyondTheBalance("13910000201", "13910000202");
        await(() -> "80".equals(((android.widget.TextView) deposit.findViewById(R.id.tv_balance_amount)).getText().toString()));
        deposit.onBackPressed();
        await(() -> "80".equals(window.mTv_Balance.getText().toString()));
        assertEquals(80, backend.balance(me));
    }

    @Test
    public void theDepositSuccessPushClosesTheDepositScreenAndTheWindowShowsTheNewBalance() {
        DepositActivity deposit = payForAGiftBeyondTheBalance("13910000203", "13910000204");
        // the backend's deposit-success push arrives (as the Getui SDK hands it over) instead of a press on back
        PushManager.getInstance().deliverPayload(app(), "{\"type\":\"R0\",\"status\":1,\"text\":\"充值成功\"}"
                .getBytes(StandardCharsets.UTF_8));
        await(deposit::isFinishing);
        await(() -> "80".equals(window.mTv_Balance.getText().toString()));
    }
}
