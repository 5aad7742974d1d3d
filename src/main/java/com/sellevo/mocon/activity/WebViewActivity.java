package com.sellevo.mocon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.model.HtmlCallJavaHelper;
import com.sellevo.mocon.settings.AppConfig;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用内浏览器，页面可通过 JS 对象 mocon（HtmlCallJavaHelper）取登录信息、要求登录、进入聊天室
 */
public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /** 登录后由首页重新打开 */
    public static final String EXTRA_RESUME = "resumeFlag";

    private WebView mWebView;
    private ProgressBar mProgress;
    private String mUrl;
    private String mTitle;

    public static void showWebView(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 清除登录前暂存的网页地址与标题 */
    public static void clearTempWebViewArgs() {
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.removeKey(AppConfig.PREF_WEBVIEW_URL);
        sp.removeKey(AppConfig.PREF_WEBVIEW_TITLE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (getIntent().getBooleanExtra(EXTRA_RESUME, false)) {
            clearTempWebViewArgs();
        }
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        mProgress = (ProgressBar) findViewById(R.id.web_view_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new HtmlCallJavaHelper(this), HtmlCallJavaHelper.JS_OBJECT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((url.startsWith("http://") || url.startsWith("https://")) && isSameHost(url)) {
                    return false;
                }
                try { // 其他协议或其他站点交给系统处理
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    HBLog.w(TAG, "no handler for " + url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress != null) {
                    mProgress.setProgress(newProgress);
                    mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private boolean isSameHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mUrl == null ? "" : mUrl).getHost());
    }

    /**
     * 网页要求登录：暂存当前网页，登录后首页会重新打开它
     */
    public void htmlRequestLogin() {
        AppGlobalSetting sp = new AppGlobalSetting(BaseApplication.getInstance().getApplicationContext());
        sp.setStringGlobalItem(AppConfig.PREF_WEBVIEW_URL, mUrl == null ? "" : mUrl);
        sp.setStringGlobalItem(AppConfig.PREF_WEBVIEW_TITLE, TextUtils.isEmpty(mTitle) ? " " : mTitle);
        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.putExtra("htmlNeedLogin", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(HtmlCallJavaHelper.JS_OBJECT);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
