package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static com.sellevo.mocon.core.live.LiveDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;

import backend.MoconBackend;
import backend.Model;

import com.google.gson.Gson;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.ui.PublishFinishLayout;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Going live from the home screen's publish button: title and cover, publish, count-down, streaming, end and summary. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

    @BeforeClass
    public static void server() {
        backend();
    }

    /** A phone with a back camera, the microphone allowed, online. */
    @Before
    public void device() {
        freshProcess();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Logs in an existing backend user as the login screen would (token first, then the login listeners). */
    static void login(MoconBackend b, Model.User u) {
        LoginManager.setLongToken(b.login(u.id));
        LoginManager.onLoginSuccess(new Gson().fromJson(b.userJson(u.id), UserProfile.class));
    }

    @Test
    public void aVerifiedUserGoesLiveAndEndsTheShowWithItsSummary() throws Exception {
        MoconBackend b = backend();
        Model.User me = b.addUser("13990000301", "Anchor9g");
        b.setAuthStatus(me.id, 1);
        login(b, me);
        until(() -> AuthenticationManager.canStartLiveShow() == AuthenticationManager.LIVE_PERMITTED);

        HomePageActivity home = launch(HomePageActivity.class);
        click(home, R.id.tab_publish);
        PublishPageActivity publish = awaitNext();
        idleFor(1000);
        click(publish, R.id.btn_live);
        LiveInfoActivity info = awaitNext();

        type(info, R.id.stream_title_edittext, "Morning live 9g");
        android.widget.ImageView place = info.findViewById(R.id.address_btn); // shown by a picture: its word tells its state
        assertEquals("定位开", place.getContentDescription().toString());
        int on = ((android.graphics.drawable.GradientDrawable) place.getDrawable()).getColor().getDefaultColor();
        click(info, R.id.address_btn);
        assertEquals("定位关", place.getContentDescription().toString());
        assertNotEquals(on, ((android.graphics.drawable.GradientDrawable) place.getDrawable()).getColor().getDefaultColor());
        idleFor(1000);
        click(info, R.id.btn_capture);
        pickPicture(info);
        idleFor(1000);
        click(info, R.id.startBtn);
        LiveShowActivity show = awaitNext();

        until(() -> b.lastRoom(me.id) != null);
        Model.Room room = b.lastRoom(me.id);
        assertEquals("Morning live 9g", room.title);
        assertTrue(room.cover, room.cover.contains("/files/") || !room.cover.isEmpty());
        until(() -> (Boolean) field(show, "isCountDownEnd") && room.status == 2);
        com.pili.pldroid.streaming.CameraStreamingManager streamer = field(show, "mCameraStreamingManager");
        assertEquals(com.pili.pldroid.streaming.CameraStreamingManager.STATE.STREAMING, streamer.getState());

        until(() -> System.currentTimeMillis() - room.startTime > 1000); // a show of at least a second, whose length is told
        show.onBackPressed();
        Dialog end = ShadowDialog.getLatestDialog();
        end.findViewById(R.id.btn_Close).performClick();
        until(() -> room.status == 3);
        until(() -> ShadowDialog.getLatestDialog() instanceof PublishFinishLayout && ShadowDialog.getLatestDialog().isShowing());
        android.widget.TextView seen = ShadowDialog.getLatestDialog().findViewById(R.id.txt_seenum);
        assertFalse(seen.getText().toString().isEmpty());
        long length = (room.endTime - room.startTime) / 1000; // as the users' phones (UTC+8) read it: surefire's user.timezone
        assertEquals(String.format("00:%02d:%02d", length / 60, length % 60),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_time)).getText().toString());
    }
}
