/*
 * Shows the conversation list screen. Its layout comes from activity_rong_conversation_list and
 * its title from a string resource, and the class holds no other logic.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;

public class RongConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_conversation_list);

        initViews();
    }

    private void initViews() {
        //标题文字由strings.xml管理
        setTitle(getResources().getString(R.string.title_conversation_list));
    }
}
