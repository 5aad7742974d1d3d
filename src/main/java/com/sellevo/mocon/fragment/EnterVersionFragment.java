package com.sellevo.mocon.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.LoginPageActivity;

/**
 * 新版本引导页（EnterVersionActivity 的一页），最后一页进入登录
 */
public class EnterVersionFragment extends BaseFragment {

    private static final String ARG_PAGE_ID = "pageId";
    private static final int LAST_PAGE = 3;

    public static EnterVersionFragment getInstance(Integer pageId) {
        EnterVersionFragment fragment = new EnterVersionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_ID, pageId == null ? 0 : pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_version, container, false);
        int pageId = getArguments() != null ? getArguments().getInt(ARG_PAGE_ID, 0) : 0;
        String[] texts = getResources().getStringArray(R.array.enter_version_pages);
        ((TextView) view.findViewById(R.id.enter_version_text)).setText(texts[Math.min(pageId, texts.length - 1)]);
        View start = view.findViewById(R.id.enter_version_start);
        start.setVisibility(pageId >= LAST_PAGE ? View.VISIBLE : View.GONE);
        start.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter_version_start) {
            Activity activity = getActivity();
            if (activity != null) {
                LoginPageActivity.launch(activity);
                activity.finish();
            }
        }
    }
}
