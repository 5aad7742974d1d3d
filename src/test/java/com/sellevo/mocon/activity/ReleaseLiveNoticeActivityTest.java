package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.core.live.LiveDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.MoconBackend;
import backend.Model;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Releasing a live notice from my notices: refused without a title, then listed in my notices and the upcoming shows. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseLiveNoticeActivityTest {

    @BeforeClass
    public static void server() {
        backend();
    }

    @Before
    public void online() {
        freshProcess();
    }


    @Test
    public void aNoticeNeedsATitleAndThenShowsInMyNoticesAndTheUpcomingShows() throws Exception {
        MoconBackend b = backend();
        Model.User me = b.addUser("13990000201", "Host9n");
        b.setAuthStatus(me.id, 1);
        LoginManager.setLongToken(b.login(me.id));
        LoginManager.onLoginSuccess(new Gson().fromJson(b.userJson(me.id), UserProfile.class));

        MyLiveNoticeByTabActivity mine = launch(MyLiveNoticeByTabActivity.class);
        idleFor(500);
        click(mine, R.id.my_live_notice_release);
        ReleaseLiveNoticeActivity release = awaitNext();

        click(release, R.id.release_live_notice_bt);
        until(() -> "请输入直播预告标题".equals(lastToast()));

        type(release, R.id.release_live_notice_title, "Friday night 9n");
        until(() -> field(release, "opvDate") != null);
        click(release, R.id.release_live_notice_date);
        OptionsPickerView<?> picker = field(release, "opvDate");
        picker.submit();
        assertFalse(((android.widget.TextView) release.findViewById(R.id.release_live_notice_date)).getText().toString().isEmpty());

        click(release, R.id.release_live_notice_camera);
        pickPicture(release);
        click(release, R.id.release_live_notice_bt);
        MyLiveNoticeByTabActivity listed = awaitNext();
        until(() -> findText(listed.getWindow().getDecorView(), "Friday night 9n") != null);
        listed.recreate(); // the device turns: Android makes the screen again from its saved state
        await(() -> true);
        ActivityController<MyLiveNoticeByTabActivity> turned = field(shadowOf(listed), "controller");
        until(() -> findText(turned.get().getWindow().getDecorView(), "Friday night 9n") != null);

        LiveForenoticeActivity upcoming = launch(LiveForenoticeActivity.class);
        until(() -> findText(upcoming.getWindow().getDecorView(), "Friday night 9n") != null);
    }
}
