/*
 * Builds the followed tab: a title bar with the add-friend button shown and the back button
 * hidden, plus a child fragment that lists trends from followed users. The root view is inflated
 * once and reused on later onCreateView calls, detached from its old parent each time. Clicks on
 * the add-friend button and the message header both go through onClick, which opens the matching
 * activity.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.AddNewFriendActivity;
import com.sellevo.mocon.activity.NewMessageCenterActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注模块逻辑处理
 *
 */
public class FollowedFragment extends BaseFragment implements PagingRecyclerView.OnPageRefreshListener {

    /**
     * Cached across view re-creation, so the layout and child fragment are built only once per
     * fragment instance.
     */
    private View rootView;
    private RelativeLayout mNew_message_header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_followed_home, container, false);
            ImageButton mBack_btn = (ImageButton) rootView.findViewById(R.id.btn_back);
            TextView mtitleText = (TextView) rootView.findViewById(R.id.tv_title);
            ImageButton mAdd_friend_btn = (ImageButton) rootView.findViewById(R.id.img_btn_title_bar_right);
            mNew_message_header = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.follow_list_item_header_layout, null);
            if (mBack_btn != null) {
                mBack_btn.setVisibility(View.GONE);
            }
            if (mtitleText != null) {
                mtitleText.setText(R.string.idol);
            }
            if (mAdd_friend_btn != null) {
                mAdd_friend_btn.setVisibility(View.VISIBLE);
                mAdd_friend_btn.setOnClickListener(this);
            }
            if (mNew_message_header != null) {
                mNew_message_header.setVisibility(View.VISIBLE);
                mNew_message_header.setOnClickListener(this);
            }
            // Runs only on first inflation, so the trends fragment is never added twice to the
            // container.
            getChildFragmentManager().beginTransaction().add(R.id.followed_trends, new UserTrendsFragmentForFollowed()).commit();
        }
        // A view can have only one parent. Returning the cached root while it is still attached
        // would make the framework's add fail with an IllegalStateException.
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {

        // Stays null for ids not handled below, so unknown clicks start nothing.
        Class mTargetClass = null;
        switch (view.getId()) {
            case R.id.new_message_header_parent:
                mTargetClass = NewMessageCenterActivity.class;
                break;

            case R.id.img_btn_title_bar_right:
                mTargetClass = AddNewFriendActivity.class;
                // The analytics event is logged only for the add-friend button.
                MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_FOCUS_ADD_FRIENDS);
                break;
            default:
                break;
        }
        if (mTargetClass != null) {
            startTargetActivity(mTargetClass);
        }
    }

    @Override
    public boolean getRefreshStatus() {
        // Always reports not refreshing.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
