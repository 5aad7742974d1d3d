package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.DeviceMedia;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.fragment.FlowerContentFragment;
import com.sellevo.mocon.fragment.FollowedFragment;
import com.sellevo.mocon.fragment.FragmentTopicShow;
import com.sellevo.mocon.fragment.SelfProfileFragment;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Model;

/** The start of the app: the launcher, the guide, logging in, signing up, the home screen, session loss, updates. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Before
    public void freshDevice() {
        // the activity list is a static of the app, and Robolectric keeps statics between tests
        BaseActivity.mActivityList.clear();
    }

    @After
    public void noUpdate() {
        backend().setVersion(0, "", "", "", false);
    }

    @Test
    public void firstRunShowsTheGuideAndItsLastPageGoesOnToLogIn() {
        assertOn(EnterLoadingActivity.class, startLauncher());
        idleFor(2500);
        Activity guide = next();
        assertOn(EnterVersionActivity.class, guide);
        assertTrue(visibleTexts(guide.getWindow().getDecorView()).contains("欢迎来到猫空星球"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idleFor(100);
        clickText(guide, "立即体验");
        assertOn(LoginPageActivity.class, next());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void logInBySmsCodeOpensHomeWithItsFourTabs() {
        String mobile = "13960000021";
        backend().addUser(mobile, "Bea6");
        VerificationCodeActivity v = phonePage();
        click(v, R.id.verify_send);
        assertEquals("请输入正确的手机号码", lastToast());
        type(v, R.id.verify_phone_et, "1396000");
        click(v, R.id.verify_send);
        assertEquals("请输入正确的手机号码", lastToast());
        assertNull(backend().lastCode("1396000"));

        String code = sendCode(v, mobile);
        type(v, R.id.verify_verification_code, code.equals("0000") ? "1111" : "0000");
        click(v, R.id.verify_btn_ok);
        await(() -> "验证码错误".equals(lastToast()));
        assertNull(next());

        type(v, R.id.verify_verification_code, code);
        click(v, R.id.verify_btn_ok);
        Activity home = awaitNext();
        assertOn(HomePageActivity.class, home);
        assertEquals("Bea6", LoginManager.getUser().getNickname());
        assertFalse(LoginManager.getLongToken().isEmpty()); // from the login answer's X-Long-Token header
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "话题", "关注", "我的")));
        int[] tabs = {R.id.tb_flower, R.id.tb_follow, R.id.tb_third, R.id.tb_self};
        Class<?>[] pages = {FlowerContentFragment.class, FragmentTopicShow.class, FollowedFragment.class, SelfProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            await(() -> true);
            Fragment page = ((HomePageActivity) home).getSupportFragmentManager().findFragmentByTag("" + i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isAdded());
            assertTrue(page.getView() != null && page.getView().isShown());
        }
    }

    @Test
    public void aNewUserChoosesGenderAndNicknameThenFollowsRecommendedUsers() {
        Model.User cat = backend().addUser("13960000031", "Cat6");
        Model.User dan = backend().addUser("13960000032", "Dan6");
        VerificationCodeActivity v = phonePage();
        String mobile = "13960000033";
        type(v, R.id.verify_verification_code, sendCode(v, mobile));
        click(v, R.id.verify_btn_ok);
        Activity gender = awaitNext();
        assertOn(GenderChoiceActivity.class, gender);
        DeviceMedia.install();
        DeviceMedia.putPhoto("eve6.jpg", 200, 200);
        click(gender, R.id.lt_headimag); // the avatar: a photo of the device, through the picker and its crop screen
        DeviceMedia.pickAvatar(gender);
        Model.User eve = backend().userRecord(Long.parseLong(LoginManager.getUser().id));
        await(() -> !eve.avatar.isEmpty() && eve.avatar.equals(LoginManager.getUser().avatar));

        type(gender, R.id.selfinfo_name, "cat6");
        click(gender, R.id.dialog_gender_ok);
        await(() -> "昵称已被占用".equals(lastToast()));
        idleFor(500);
        assertNull(next());

        type(gender, R.id.selfinfo_name, "Eve6");
        click(gender, R.id.dialog_gender_ok);
        Activity recommend = awaitNext();
        assertOn(UserRecommendActivity.class, recommend);
        ListView list = (ListView) recommend.findViewById(R.id.user_recommend_list);
        await(() -> list.getAdapter() != null);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list); // the row the list shows at i
            String name = ((TextView) row.findViewById(R.id.text_name)).getText().toString();
            shown.add(name);
            if (name.equals("Dan6")) {
                row.findViewById(R.id.button_follow).performClick(); // all are followed until unticked
            }
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("Cat6", "Dan6")));
        click(recommend, R.id.btn_next);
        assertOn(HomePageActivity.class, awaitNext());

        UserProfile me = LoginManager.getUser();
        assertEquals("Eve6", me.getNickname());
        assertEquals(2, me.sex);
        assertTrue(backend().userJson(cat.id).contains("\"fansNum\":1"));
        assertTrue(backend().userJson(dan.id).contains("\"fansNum\":0"));
    }

    @Test
    public void theLauncherTakesAStoredUserHomeAndAnUnnamedOneToTheGenderScreen() {
        AppGlobalSetting global = new AppGlobalSetting(app());
        global.setStringGlobalItem(EnterLoadingActivity.GUIDE_KEY, EnterLoadingActivity.GUIDE_KEY);
        loginAs("13960000041", "Fay6");
        startLauncher();
        idleFor(2500);
        assertOn(HomePageActivity.class, next());

        shadowOf(app()).clearNextStartedActivities();
        loginAs("13960000042", null);
        startLauncher();
        idleFor(2500);
        assertOn(GenderChoiceActivity.class, next());
    }

    @Test
    public void weChatWeiboAndQqSignInGoThroughTheServersThirdPartyLogin() {
        installed("com.tencent.mm");
        installed("com.tencent.mobileqq");
        LoginPageActivity login = launch(LoginPageActivity.class);
        click(login, R.id.btn_wx);
        await(() -> "授权已取消".equals(lastToast()));
        assertNull(next());

        Object[][] platforms = {{SHARE_MEDIA.WEIXIN, R.id.btn_wx, 1}, {SHARE_MEDIA.SINA, R.id.btn_sina, 2},
                {SHARE_MEDIA.QQ, R.id.btn_qq, 3}};
        for (Object[] p : platforms) {
            Map<String, String> account = new HashMap<>();
            account.put("openid", "open-6-" + p[2]);
            account.put("name", "Guy6-" + p[2]);
            UMShareAPI.setAccount((SHARE_MEDIA) p[0], account);
            login = launch(LoginPageActivity.class);
            click(login, (Integer) p[1]);
            Activity gender = awaitNext();
            assertOn(GenderChoiceActivity.class, gender);
            assertEquals(p[2], LoginManager.getUser().loginType);
            assertFalse(LoginManager.getLongToken().isEmpty()); // from the login answer's X-Long-Token header
            UMShareAPI.setAccount((SHARE_MEDIA) p[0], null);
        }
    }

    @Test
    public void aCallAnsweredWithAnInvalidUserCodeReturnsToTheLoginPage() {
        loginAs("13960000061", "Hal6");
        LoginManager.setLongToken("expired-token");
        launch(HomePageActivity.class);
        Activity login = null;
        for (int i = 0; i < 5 && !(login instanceof LoginPageActivity); i++) {
            login = awaitNext();
        }
        assertOn(LoginPageActivity.class, login);
        assertNull(LoginManager.getUser());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhichCannotBeDismissedWhenForced() {
        backend().setVersion(999, "9.9.9", "修复了一些问题", backend().baseUrl() + "/files/mocon.apk", false);
        home("13960000071", "Ida6");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复了一些问题"));
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        ShadowAlertDialog.reset();
        backend().setVersion(1000, "10.0.0", "必须升级", backend().baseUrl() + "/files/mocon.apk", true);
        home("13960000072", "Ida6b");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        installed("com.android.providers.downloads"); // the system's download manager, which a device has
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("开始下载", lastToast());
        assertTrue(dialog.isShowing());
        assertEquals("正在下载中", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private static void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static void assertOn(Class<?> expected, Activity a) {
        assertEquals(expected, a == null ? null : a.getClass());
    }

    /** The login page's phone button opens the SMS code page. */
    private static VerificationCodeActivity phonePage() {
        LoginPageActivity login = launch(LoginPageActivity.class);
        click(login, R.id.btn_phone);
        Activity v = next();
        assertOn(VerificationCodeActivity.class, v);
        return (VerificationCodeActivity) v;
    }

    /** Types the phone number, asks for a code and returns the one the backend printed. */
    private static String sendCode(VerificationCodeActivity v, String mobile) {
        type(v, R.id.verify_phone_et, mobile);
        click(v, R.id.verify_send);
        await(() -> backend().lastCode(mobile) != null);
        return backend().lastCode(mobile);
    }

    private static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no visible " + text, v);
        v.performClick();
        await(() -> true);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
