/*
 * Feeds a ListView with message rows built from a list of strings, which starts as nine
 * placeholder entries, A to I. getView reuses rows through a ViewHolder stored as the view tag,
 * then changes only the content text: row 1 gets a like icon on its left and the click_like text,
 * row 2 gets the have_shared_content text, and other rows go back to the text the layout had when
 * first inflated. updateAdaterData swaps or clears the list and redraws.
 */
package com.sellevo.mocon.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class NewMessageListAdapter extends BaseAdapter {


    private List<String> mDatas = new ArrayList<String>();
    private Activity mContext;

    public NewMessageListAdapter(Activity mContext) {
        this.mContext = mContext;
        // Casting each char code from 'A' to 'I' gives nine one-letter entries, so the list shows
        // nine rows before any update.
        for (int i = 'A'; i <= 'I'; i++) {
            mDatas.add((char) i + "");
        }
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.activity_followed_new_message_list_litem, null);
            holder = new ViewHolder();
            holder.mCiv_user_img = (CircularImageView) convertView.findViewById(R.id.iv_user_img);
            holder.mTv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mTv_date = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.mTv_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            // The layout's content text is saved once per inflated row, so later binds can restore
            // it after the row was reused for position 1 or 2.
            holder.mDefaultContent = holder.mTv_content != null ? holder.mTv_content.getText() : null;
            holder.mTv_show_tag = (ImageView) convertView.findViewById(R.id.iv_status_tag);
            holder.mIv_show_image = (ImageView) convertView.findViewById(R.id.iv_show_image);
            holder.mIv_play = (ImageView) convertView.findViewById(R.id.img_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            if (holder.mTv_content != null && position == 1) {//喜欢
                Drawable nav_up = mContext.getResources().getDrawable(R.drawable.ic_like_bottom_n);
                // setCompoundDrawables draws nothing without bounds; using the drawable's minimum
                // width and height gives it its natural size.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());//必须设置图片大小，否则不显示
                holder.mTv_content.setCompoundDrawables(nav_up, null, null, null); //设置左图标
                holder.mTv_content.setCompoundDrawablePadding(16);
                holder.mTv_content.setText(R.string.click_like);
            } else if (holder.mTv_content != null) {
                holder.mTv_content.setCompoundDrawables(null, null, null, null);
                holder.mTv_content.setText(holder.mDefaultContent);
            }

            // Runs after the reset above, so row 2 ends up with the shared-content text in place
            // of the default.
            if (position == 2) {//分享内容
                holder.mTv_content.setText(R.string.have_shared_content);
            }
        }
        return convertView;
    }


    public void updateAdaterData(List<String> dataList) {
        // A null list empties the current list; otherwise the given list is kept as is, not
        // copied, and becomes the adapter's data.
        if (dataList == null) {
            mDatas.clear();
        } else {
            mDatas = dataList;
        }
        this.notifyDataSetChanged();
    }





    static class ViewHolder {
        CircularImageView mCiv_user_img;
        TextView mTv_user_name;
        TextView mTv_date;
        TextView mTv_content;
        CharSequence mDefaultContent;
        ImageView mIv_show_image;
        ImageView mTv_show_tag;
        ImageView mIv_play;
    }
}
