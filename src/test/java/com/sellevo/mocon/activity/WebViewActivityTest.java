package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.model.HtmlCallJavaHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * WebView runs no JavaScript under Robolectric: the page's calls are made here the way the page makes them, on the
 * object the activity registered under the page's name for it ("mocon").
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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
    public void aPageTheAppOpensIsLoadedAndItsBridgeCallsReachTheApp() throws Exception {
        HomePageActivity home = home("13980000801", "Zed");
        File page = File.createTempFile("mocon", ".html");
        Files.writeString(page.toPath(), "<html><body><script>mocon.nativeLogin()</script></body></html>");
        String url = page.toURI().toString();
        WebViewActivity.showWebView(home, url, "Star profile");
        WebViewActivity web = awaitNext(WebViewActivity.class);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("Star profile"));

        HtmlCallJavaHelper bridge = (HtmlCallJavaHelper) shadowOf(view).getJavascriptInterface(HtmlCallJavaHelper.JS_OBJECT);
        assertTrue(bridge.getUserLoginInfo().contains(com.sellevo.mocon.core.login.LoginManager.getLongToken()));
        bridge.nativeLogin();
        LoginPageActivity login = awaitNext(LoginPageActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("htmlNeedLogin", false));
    }
}
