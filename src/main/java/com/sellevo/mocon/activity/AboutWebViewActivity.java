/*
 * Shows a page in a WebView under a title, taking both from static fields instead of Intent
 * extras. Each of the four show overloads stores a title and a URL, either as a string or as a
 * resource id, and then starts the activity. onCreate prefers a non-empty string and falls back to
 * the resource id. Links tapped inside the page load in the same view.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * 加载WebView的Activity
 *
 */

public class AboutWebViewActivity extends BaseActivity {

  /**
   * Static, so the values stay set from the last show call until the next one; an overload that
   * passes an id nulls the matching string so the id takes effect.
   */
  private static Integer titleId = null;
  private static Integer urlId = null;

  /**
   * When non-empty, these take precedence over the ids in onCreate.
   */
  private static String titleStr;
  private static String urlStr;

  private static WebView webView;

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_about_web_view);

    webView = (WebView)findViewById(R.id.aboutapp_webview);

    // A null or empty title string falls back to titleId; if both are unset, the title is left as
    // it is.
    if(!StringUtil.isNullOrEmpty(titleStr)){
      setTitle(titleStr);
    }

    else if(titleId!=null){
      setTitle(titleId);
    }

    webView.setWebViewClient(new WebViewClient() {
      // Loading the URL in this view and returning true keeps navigation inside this screen
      // instead of handing the link to another app.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);
        return true;
      }
    });

    // Same precedence as the title: a non-empty urlStr wins, otherwise urlId is read from
    // resources; with neither, nothing loads.
    if(!StringUtil.isNullOrEmpty(urlStr)){
      webView.loadUrl(urlStr);
    }

    else if(urlId!=null){
      webView.loadUrl(getResources().getString(urlId));
    }
  }

  /**
   * @param activity 当前activity
   * @param title title
   * @param url url
   * @see Activity
   */
  public static void showAboutWebViewActivity(Activity activity ,String title ,String url){

    AboutWebViewActivity.titleStr = title;
    AboutWebViewActivity.urlStr = url;

    startActivity(activity);

  }


  /**
   * @param activity 当前activity
   * @param title title
   * @param url url
   * @see Activity
   */
  public static void showAboutWebViewActivity(Activity activity ,int title ,int url){

    AboutWebViewActivity.titleId = title;
    AboutWebViewActivity.urlId = url;
    // Both strings are cleared so onCreate falls through to the two ids.
    AboutWebViewActivity.titleStr = null;
    AboutWebViewActivity.urlStr = null;

    startActivity(activity);
  }


  /**
   * @param activity 当前activity
   * @param title title
   * @param url url
   * @see Activity
   */
  public static void showAboutWebViewActivity(Activity activity ,int title ,String url){

    AboutWebViewActivity.titleId = title;
    AboutWebViewActivity.urlStr = url;
    // urlStr is set here, so only the title string needs clearing.
    AboutWebViewActivity.titleStr = null;

    startActivity(activity);
  }


  /**
   * @param activity 当前activity
   * @param title title
   * @param url url
   * @see Activity
   */
  public static void showAboutWebViewActivity(Activity activity ,String title ,int url){

    AboutWebViewActivity.titleStr = title;
    AboutWebViewActivity.urlId = url;
    AboutWebViewActivity.urlStr = null;

    startActivity(activity);
  }


  /**
   * @param activity 当前activity
   * @see Activity
   */
  private static void startActivity(Activity activity){

    // No extras are attached; onCreate reads everything from the static fields.
    Intent intent = new Intent(activity, AboutWebViewActivity.class);

    activity.startActivity(intent);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }


  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }
}
