/*
 * Reuses the Umeng social share callback activity without adding any behavior.
 */
package com.sellevo.mocon;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
