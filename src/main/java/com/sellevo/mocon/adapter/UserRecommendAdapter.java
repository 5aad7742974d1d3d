/*
 * Shows recommended users in a ListView, each row with name, recommendation reason, avatar and a
 * follow button, and records which users are marked as followed. The constructor copies the given
 * users into mUserListData and puts every user id into mFollowList, so all rows start as followed.
 * Tapping a row's follow button toggles that row's id in mFollowList and swaps the button image at
 * once, without reloading the list. getFollowList hands out that same list, so callers see the
 * current choices.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.model.RecommendedUser;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class UserRecommendAdapter extends BaseAdapter {

    private static final String tag = "UserRecommendAdapter";

    private Context mContext;
    /**
     * The adapter's own copy of the users; initData refills it, clear empties it, and getCount and
     * getView read from it.
     */
    private ArrayList<RecommendedUser> mUserListData = new ArrayList<RecommendedUser>();
    /**
     * Ids currently marked as followed; contains and remove compare ids with equals, and an id
     * added twice, for example from duplicate users in the data, loses one copy per tap.
     */
    private ArrayList<String> mFollowList = new ArrayList<String>();

    public UserRecommendAdapter( Context context, ArrayList<RecommendedUser> data) {
        this.mContext = context;
        initData(data);
        if (data != null) {
            for(RecommendedUser user : data){
                this.mFollowList.add(user.userId);
            }
        }
    }


    @Override
    public int getCount() {
        return mUserListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; rows are read only from mUserListData inside this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuabanApplication.getInstance().getResources();

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_recommend_list, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.text_description);
            viewHolder.portraitImage = (CircleImageView) convertView.findViewById(R.id.portrait_image);
            viewHolder.followButton = (LinearLayout) convertView.findViewById(R.id.button_follow);
            viewHolder.followButtonText = (ImageView) convertView.findViewById(R.id.button_follow_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecommendedUser user = mUserListData.get(position);
        viewHolder.nameText.setText( user.nickname );
        viewHolder.descriptionText.setText( user.recommendReason );
        viewHolder.portraitImage.setIsShowVip(user.vSign);
        // A missing or empty avatar gives an empty URL; otherwise the address requested is the
        // size-120 variant built by UserProfile.getImageUrlBySize.
        String url = (user.avatar != null && user.avatar.length() > 0) ? UserProfile.getImageUrlBySize(user.avatar, 120) : "";
        Glide.with(mContext.getApplicationContext()) // 进行绑定上下文
            .load(url) // 加载图片
            .asBitmap() // 设置加载静态图片
            .placeholder(R.drawable.avatar_default) // 这个是图片加载出来之前显示的图片
            .diskCacheStrategy(DiskCacheStrategy.ALL) // 设置缓存
            .centerCrop() // 设置图片填充ImageView的填充方式
            .animate(R.anim.fade_in_image) // 设置这个来显示透明度渐变动画显示图片，而非突然地显示
            .into(viewHolder.portraitImage); // 加载到那个View中

        // The anonymous listener below needs a final reference to reach the holder whose image it
        // swaps.
        final ViewHolder finalViewHolder = viewHolder;
        // The image is set on every bind, since a recycled row may still show the follow state of
        // the user it last displayed.
        viewHolder.followButtonText.setImageResource(mFollowList.contains(user.userId) ? R.drawable.fans_flowd : R.drawable.fans_add);
        // A new listener carrying this row's userId is set on each bind, so a tap toggles the user
        // now shown and not the one bound before recycling.
        viewHolder.followButton.setOnClickListener(new ListItemButtonOnClickListener(user.userId){
            @Override
            public void onClick(View v) {
                if(mFollowList.contains(userId)){
                    mFollowList.remove(userId);
                    finalViewHolder.followButtonText.setImageResource(R.drawable.fans_add);
                } else{
                    mFollowList.add(userId);
                    finalViewHolder.followButtonText.setImageResource(R.drawable.fans_flowd);
                }
            }
        });

        return convertView;
    }


    public void initData(ArrayList<RecommendedUser> data) {
        // A null list leaves the current rows unchanged; otherwise the contents are copied, so
        // later changes to the caller's list do not reach the adapter. mFollowList is not touched
        // here.
        if (data != null) {
            this.mUserListData.clear();
            this.mUserListData.addAll(data);
        }
    }

    /**
     * Empties only the rows; ids in mFollowList stay.
     */
    public void clear() {
        mUserListData.clear();
    }




    class ViewHolder {
        TextView nameText;
        TextView descriptionText;
        CircleImageView portraitImage;
        LinearLayout followButton;
        ImageView followButtonText;
    }

    /**
     * Carries the user id fixed at bind time; its own onClick does nothing, and the anonymous
     * subclass in getView overrides it.
     */
    class ListItemButtonOnClickListener implements View.OnClickListener{
        protected String userId;
        public ListItemButtonOnClickListener(String id){
            userId = id;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Returns the live list, not a copy, so changes made by later taps show in it.
     */
    public ArrayList<String> getFollowList(){ return mFollowList;}

}
