/*
 * Caches the ad image and the title text of one ad row, looking each up once by id when the holder
 * is created so binding can reuse them.
 */
package com.sellevo.mocon.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;

public class HomeAdItemHolder extends BaseRvAdapter.SampleViewHolder {
    public ImageView adImageView;
    public TextView tvTitle;

    public HomeAdItemHolder(View itemView) {
        super(itemView);
        adImageView = (ImageView) itemView.findViewById(R.id.ad_image_item);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_live_show_title);
    }
}
