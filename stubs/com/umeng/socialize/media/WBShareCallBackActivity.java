// Stand-in for the Umeng share SDK (com.umeng.socialize.media): the activity Weibo returns to after a share;
// the result has already gone to the UMShareListener, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
