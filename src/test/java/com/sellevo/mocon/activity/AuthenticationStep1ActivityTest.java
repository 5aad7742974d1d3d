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
import android.widget.TextView;

import backend.MoconBackend;
import backend.Model;

import com.sellevo.mocon.R;
import com.sellevo.mocon.application.AuthenticationManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** Real-name verification, which going live asks of an unverified user: steps 1 to 4, then the review status. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationStep1ActivityTest {

    @BeforeClass
    public static void server() {
        backend();
    }

    @Before
    public void device() {
        freshProcess();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private static PublishPageActivity goLive() {
        PublishPageActivity publish = launch(PublishPageActivity.class);
        idleFor(1000);
        click(publish, R.id.btn_live);
        return publish;
    }

    @Test
    public void anUnverifiedUserIsSentToVerificationWhoseDetailsAndPictureAwaitReview() throws Exception {
        MoconBackend b = backend();
        Model.User me = b.addUser("13990000401", "Real9v");
        LiveShowActivityTest.login(b, me);
        idleFor(500);

        goLive();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        ask.findViewById(R.id.btn_right).performClick();
        AuthenticationStep1Activity step1 = awaitNext();

        assertEquals("Real9v", ((TextView) step1.findViewById(R.id.et_name)).getText().toString());
        type(step1, R.id.et_card, "6222021234567890128");
        type(step1, R.id.et_id, "11010119900307803");
        click(step1, R.id.btn_ok);
        assertEquals("身份证号不满18位！", lastToast());
        type(step1, R.id.et_id, "11010119900307803X");
        click(step1, R.id.btn_ok);
        Activity step3 = awaitNext();
        assertEquals("AuthenticationStep3Activity", step3.getClass().getSimpleName());

        click(step3, R.id.btn_upload);
        pickPicture(step3);
        click(step3, R.id.btn_submit);
        Activity step4 = awaitNext();
        assertEquals("AuthenticationStep4Activity", step4.getClass().getSimpleName());
        assertEquals("Real9v", me.auth.get("name"));
        assertEquals("11010119900307803X", me.auth.get("idNum"));
        assertEquals("6222021234567890128", me.auth.get("bankAccount"));
        assertTrue(String.valueOf(me.auth.get("idImgFront")).length() > 0);
        click(step4, R.id.btn_done);

        until(() -> AuthenticationManager.getAuthenticationStatus() == AuthenticationManager.STATUS_CHECKING);
        goLive();
        Dialog reviewing = ShadowDialog.getLatestDialog();
        assertNotNull(findText(reviewing.getWindow().getDecorView(), "审核中"));

        AuthenticationInfoActivity shown = launch(AuthenticationInfoActivity.class);
        until(() -> findText(shown.getWindow().getDecorView(), "尾号0128") != null);
    }

    @Test
    public void aChangedPhoneNumberIsVerifiedBySmsBeforeTheNextStep() {
        MoconBackend b = backend();
        LiveShowActivityTest.login(b, b.addUser("13990000402", "Real9w"));
        idleFor(500);

        goLive();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AuthenticationStep1Activity step1 = awaitNext();
        type(step1, R.id.et_phone, "139 9000 0499");
        type(step1, R.id.et_card, "6222021234567890128");
        type(step1, R.id.et_id, "11010119900307803X");
        click(step1, R.id.btn_ok);
        Activity step2 = awaitNext();
        assertEquals("AuthenticationStep2Activity", step2.getClass().getSimpleName());
    }
}
