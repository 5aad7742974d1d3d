/*
 * Lists ways to add friends, with one row per entry of the add_friend_way string array. Each row's
 * icon comes from a fixed four-entry array at the same position. getView picks the row's click
 * handler by that icon's drawable id. The phone entry opens the contacts picker; the other three
 * entries call share with fixed indexes.
 */
package com.sellevo.mocon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.utils.SocialUtils;

public class AddFriendWayListAdapter extends BaseAdapter {
    private Activity mContext;
    private String[] mAdd_Ways;
    /**
     * Matched to the string array by position, so the string array can hold at most four entries.
     * A fifth row would index past this array in getView.
     */
    private int[] mAdd_Way_Icon_ResID = {
            R.drawable.ic_phone_logo,
            R.drawable.ic_weixin_logo,
            R.drawable.ic_weibo_logo,
            R.drawable.ic_qq_logo
    };

    public AddFriendWayListAdapter(Activity mContext) {
        this.mContext = mContext;
        mAdd_Ways = mContext.getResources().getStringArray(R.array.add_friend_way);
    }

    @Override
    public int getCount() {
        return mAdd_Ways.length;
    }

    @Override
    public Object getItem(int position) {
        return mAdd_Ways[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // The row is inflated without a parent. The holder is stored as the view's tag so
            // recycled rows skip the findViewById calls.
            convertView = mContext.getLayoutInflater().inflate(R.layout.add_friend_way_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mIv_way_icon = (ImageView) convertView.findViewById(R.id.iv_way_icon);
            mViewHolder.mTv_way_name = (TextView) convertView.findViewById(R.id.tv_way_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every call, because a recycled row may have held a
        // different position.
        convertView.setOnClickListener(getListener(mAdd_Way_Icon_ResID[position]));
        if (mViewHolder.mIv_way_icon != null) {
            mViewHolder.mIv_way_icon.setImageResource(mAdd_Way_Icon_ResID[position]);
        }
        if (mViewHolder.mTv_way_name != null) {
            mViewHolder.mTv_way_name.setText(mAdd_Ways[position]);
        }
        return convertView;
    }

    /**
     * Maps an icon id to its action. An id outside the four cases returns null, which leaves the
     * row with no click handler.
     */
    private View.OnClickListener getListener(int id) {
        View.OnClickListener mOnClickListener = null;
        switch (id) {
            case R.drawable.ic_phone_logo://手机通讯录
                mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Request code 0 is what the activity's result callback will receive with
                        // the picked contact.
                        mContext.startActivityForResult(intent, 0);
                    }
                };
                break;
            case R.drawable.ic_weixin_logo://微信
                mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(1);
                    }
                };

                break;
            case R.drawable.ic_weibo_logo://微博
                mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(0);
                    }
                };

                break;
            case R.drawable.ic_qq_logo://qq
                mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(3);
                    }
                };

                break;
            default:
                break;
        }
        return mOnClickListener;
    }

    /**
     * Sends an empty ShareObj with share style 3 through SocialUtils.share. The index it passes
     * comes from the row that was tapped.
     */
    private void share(int index) {
        ShareObj shareObj = new ShareObj();
        shareObj.setShareStyle(3);

        SocialUtils.share(mContext, index, shareObj);
    }

    static class ViewHolder {
        ImageView mIv_way_icon;
        TextView mTv_way_name;
    }
}
