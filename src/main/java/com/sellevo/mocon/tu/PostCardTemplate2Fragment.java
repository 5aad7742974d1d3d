/*
 * Postcard template fragment that inflates the template-2 layout without attaching it and stores
 * it in the inherited mRootView; unlike templates 1 and 3 it sets no date text.
 */
package com.sellevo.mocon.tu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevo.mocon.R;

public class PostCardTemplate2Fragment extends PostCardTemplateBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postcard_template2, container, false);
        mRootView = view;
        return view;
    }
}
