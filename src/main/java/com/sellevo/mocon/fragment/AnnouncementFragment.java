package com.sellevo.mocon.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellevo.mocon.BuildConfig;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.model.HtmlCallJavaHelper;

/**
 * 首页“通告”页：网页 BuildConfig.ANNOUNCEMENT，返回键先在网页内后退
 */
public class AnnouncementFragment extends BaseFragment implements HomePageActivity.OnBackPressInterceptor {

    private WebView mWebView;

    public static AnnouncementFragment newInstance() {
        return new AnnouncementFragment();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);
        mWebView = (WebView) view.findViewById(R.id.announcement_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new HtmlCallJavaHelper(getActivity()), HtmlCallJavaHelper.JS_OBJECT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(BuildConfig.ANNOUNCEMENT).getHost())) {
                    return false;
                }
                try { // 其他协议或其他站点交给系统处理
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        mWebView.loadUrl(BuildConfig.ANNOUNCEMENT);
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity home = (HomePageActivity) getActivity();
            home.setAnnouncementFrag(this);
            home.setOnBackPressInterceptor(this);
        }
        return view;
    }

    @Override
    public boolean mOnBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity home = (HomePageActivity) getActivity();
            home.setOnBackPressInterceptor(null);
            home.setAnnouncementFrag(null);
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
