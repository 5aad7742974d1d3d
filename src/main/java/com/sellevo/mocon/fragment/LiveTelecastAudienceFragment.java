/*
 * Inflates the live room's audience layout, keeps its two text views and attaches a
 * LiveTelecastAudienceAdapter to the list. No layout manager is set here, and the text views are
 * stored but never filled.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.adapter.LiveTelecastAudienceAdapter;

/**
 * 直播间观众列表
 */

public class LiveTelecastAudienceFragment extends BaseFragment {

	private RecyclerView rvOnLive;
	private LiveTelecastAudienceAdapter liveTelecastAudienceAdapter;
	private TextView tvlooker;
	private TextView tvOnLive;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent, the root's layout_ attributes in the XML are not applied, and the
		// view is returned for the fragment host to attach.
		View view = inflater.inflate(R.layout.fragment_livetelecastaudience, null);

		tvOnLive = (TextView) view.findViewById(R.id.tv_on_live);
		tvlooker = (TextView) view.findViewById(R.id.tv_looker);

		rvOnLive = (RecyclerView) view.findViewById(R.id.rv_on_live);
		liveTelecastAudienceAdapter = new LiveTelecastAudienceAdapter(getActivity());
		rvOnLive.setAdapter(liveTelecastAudienceAdapter);

		return view;
	}
}
