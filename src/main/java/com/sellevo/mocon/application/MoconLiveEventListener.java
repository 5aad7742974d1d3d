/*
 * Connects live-room events to app pages: it reports a watch statistic before a stream is joined,
 * closes every open replay page once one is joined, and opens the new-user guide for the given
 * activity and type.
 */
package com.sellevo.mocon.application;

import android.app.Activity;

import com.sellevo.mocon.activity.LiveReplayActivity;
import com.sellevo.mocon.activity.NewUserGuideActivity;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.live.OnLiveEventListener;
import com.sellevo.mocon.report2server.ReportVideoWatch;

public class MoconLiveEventListener implements OnLiveEventListener {

	/**
	 * 观看直播推流统计
	 */
	@Override
	public void beforeLiveJoined(String trendId,String createTime) {
		ReportVideoWatch.report(trendId, createTime);
	}
	
	/**
	 * 结束掉所有回看页面
	 */
	@Override
	public void onLiveJoined() {
		BaseActivity.finishActivity(LiveReplayActivity.class);
	}

	/**
	 * 直播页新手引导页事件
	 */
	@Override
	public void openUserGuide(Activity activity,int type) {
		NewUserGuideActivity.showNewUserGuideActivity(activity,type);
	}

}
