package com.sellevo.mocon.core.ui;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class ShareLayoutTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    @Test
    public void sharingAUserPageOffersThePlatformsAndReportsTheResult() {
        Model.User me = loginUser("13980000701", "Xia");
        Model.User yan = backend().addUser("13980000702", "Yan");
        HomePageActivity home = launch(HomePageActivity.class);
        UserHomePageActivity.showUserHomePageActivity(home, "" + yan.id);
        UserHomePageActivity page = awaitNext(UserHomePageActivity.class);
        awaitFrames(() -> visibleTexts(page.getWindow().getDecorView()).contains("Yan"));

        click(page, R.id.actionIv);
        Dialog panel = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.share_layout_appMessage, R.id.share_layout_timeLine, R.id.share_layout_sina,
                R.id.share_layout_qq, R.id.share_layout_qzone}) {
            assertEquals(View.VISIBLE, panel.findViewById(id).getVisibility());
        }
        // WeChat is not installed here: the panel says so and shares nothing
        panel.findViewById(R.id.share_layout_appMessage).performClick();
        assertEquals("请安装微信客户端", lastToast());

        panel.findViewById(R.id.share_layout_sina).performClick();
        awaitFrames(() -> "分享成功".equals(lastToast()));
    }

    @Test
    public void sharingATrendReportsTheResultAndTheBackendGivesAFreeGift() {
        Model.User me = loginUser("13980000711", "Abe");
        Model.User idol = backend().addUser("13980000712", "Bea");
        backend().follow(me.id, idol.id);
        backend().addTrend(idol.id, "Bea paints", "1", 0);
        HomePageActivity home = launch(HomePageActivity.class);
        View root = home.getWindow().getDecorView();
        click(home, R.id.tb_third);
        awaitFrames(() -> visibleTexts(root).contains("Bea paints"));
        int sticks = me.sticks;

        viewsWithId(root, R.id.userhomepage_feed_share).get(0).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_layout_sina).performClick();
        awaitFrames(() -> "分享成功".equals(lastToast()));
        awaitFrames(() -> me.sticks == sticks + 1);
    }
}
