/*
 * Postcard template fragment. It inflates the template-1 layout without attaching it, keeps it in
 * the inherited mRootView and, on every start, writes getFormatDateString2() into the inherited
 * mViewDate. That field must be bound by the base class before then.
 */
package com.sellevo.mocon.tu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevo.mocon.R;

public class PostCardTemplate1Fragment extends PostCardTemplateBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postcard_template1, container, false);
        mRootView = view;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        String dateString = getFormatDateString2();
        mViewDate.setText(dateString);
    }
}
