/*
 * Shows the sub-conversation list screen, loading its layout and setting its title from a string
 * resource; it keeps no state of its own.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;

public class RongSubConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_sub_conversation_list);

        setTitle(getResources().getString(R.string.title_sub_conversation_list));
    }
}
