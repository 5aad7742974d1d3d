package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 静态文本页：用户协议（type 1）、社区规范（type 2）
 */
public class AboutTextActivity extends BaseActivity {

    public static final int TYPE_AGREEMENT = 1;
    public static final int TYPE_RULE = 2;

    private WebView mWebView;

    public static void showAboutTextActivity(Activity activity, int type, String title) {
        Intent intent = new Intent(activity, AboutTextActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.web_view_progress).setVisibility(android.view.View.GONE);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient());
        int type = getIntent().getIntExtra("type", TYPE_AGREEMENT);
        mWebView.loadUrl(BuildConfig.AGGREE_URL + "?type=" + type);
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
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
