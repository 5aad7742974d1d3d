/*
 * A RecyclerView row holder that shows a talent's styles as a horizontal strip of tiles, each with
 * a cover image and a name. init clears the strip and inflates one tile per style, sized to the
 * width the constructor computes. Tapping a tile opens the style screen with the talent's id and
 * that style's id.
 */
package com.sellevo.mocon.activity.shows.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.ShowsStyleActivity;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentStyle;

public class StylesViewHolder extends BaseRvAdapter.SampleViewHolder {
    @Bind(R.id.talent_shows_style_list)
    protected LinearLayout mLl;

    /**
     * Tile width: the screen width minus twice the small default gap, divided by 4.5 and
     * truncated. For example, with a 1080px screen and a 12px gap, 1056/4.5 truncates to 234.
     */
    private int mWidth;

    private Activity mActivity;

    private Talent mTalent;

    public static StylesViewHolder newInstance(Activity activity, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_shows_style, parent, false);
        return new StylesViewHolder(activity, view);
    }

    public StylesViewHolder(Activity activity, View view) {
        super(view);
        ButterKnife.bind(this, view);
        mActivity = activity;
        mWidth = (int) ((DisplayUtil.getScreenWidth(mActivity)
                - mActivity.getResources().getDimensionPixelSize(R.dimen.default_gap_small) * 2) / 4.5);
    }

    public StylesViewHolder init(Talent talent) {
        if (talent != null) {
            mTalent = talent;
            // Existing tiles are removed first, so a reused holder does not keep the previous
            // talent's styles. This runs even when the new talent has no styles, which leaves the
            // strip empty.
            mLl.removeAllViews();
            if (mTalent.getStyles() != null && mTalent.getStyles().size() > 0) {
                for (final TalentStyle style : mTalent.getStyles()) {
                    View item = LayoutInflater.from(mActivity).inflate(R.layout.item_shows_style, mLl, false);
                    // Glide loads the cover as a bitmap into the tile's image, showing a blank
                    // placeholder until it arrives, caching on disk and center-cropping.
                    Glide.with(mActivity).load(style.getCoverImg()).asBitmap()
                            .placeholder(R.drawable.blank).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().into(((ImageView) item.findViewById(R.id.talent_shows_style_image)));
                    ((TextView) item.findViewById(R.id.talent_shows_style_name)).setText(style.getName());

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    item.setLayoutParams(lp);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mTalent is read at click time, so the talent id comes from the most
                            // recent init, while the style id is the one captured for this tile.
                            ShowsStyleActivity.launch(mActivity, mTalent.getId(), style.getId());
                        }
                    });

                    mLl.addView(item);
                }
            }
        }
        // Returns this holder so the call can be chained.
        return this;
    }
}
