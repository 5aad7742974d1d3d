/*
 * Shows nearby users in a RecyclerView, one row per UserProfile from the list handed to the
 * constructor. onCreateViewHolder inflates the row layout and keeps only its round head image, and
 * onBindViewHolder loads the avatar with Glide and attaches a tap handler. A single isClick flag
 * held by the adapter is shared by all rows, so taps alternate between opening ChatUserLayout for
 * the tapped user and closing it, whichever row is tapped.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.ui.ChatUserLayout;
import com.sellevo.mocon.core.utils.StringUtil;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NearByItemAdapter extends AbstractXRecyclerViewAdapter<UserProfile, NearByItemAdapter.ViewHolder> {

    /**
     * Replaced by the constructor's list, which is held as given and not copied; getItemCount and
     * onBindViewHolder read it directly, so changes the caller makes to that list show up when the
     * adapter is notified.
     */
    private List<UserProfile> mDatas = new ArrayList<UserProfile>();
    public LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Toggle shared by every row: it starts false, so the first tap on any avatar opens the chat
     * layout and the next tap on any avatar closes it.
     */
    private boolean isClick;

    public NearByItemAdapter(Context context, List<UserProfile> userlist) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = userlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.nearby_user_item, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserProfile useritem = mDatas.get(position);
        holder.imageView.setIsShowVip(useritem.vSign);
        // A null or empty avatar becomes an empty string, so load always receives a non-null
        // string; the placeholder shows until a bitmap arrives.
        String url = StringUtil.isNullOrEmpty(useritem.avatar) ? "" : useritem.avatar;
        Glide.with(mContext.getApplicationContext()) // 进行绑定上下文
                .load(url) // 加载图片
                .asBitmap() // 设置加载静态图片
                .placeholder(R.drawable.default_head_60x60) // 这个是图片加载出来之前显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 设置缓存
                .centerCrop() // 设置图片填充ImageView的填充方式
                .animate(R.anim.fade_in_image) // 设置这个来显示透明度渐变动画显示图片，而非突然地显示
                .into(holder.imageView); // 加载到那个View中

        // Set on every bind, replacing the listener the holder gave itself in its constructor;
        // useritem is captured here, so a tap uses the user bound to this row at this bind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClick = !isClick;
                if (isClick) {
                    ChatUserLayout.show(context, useritem);
                } else {
                    ChatUserLayout.close();
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class ViewHolder extends AbstractXRecyclerViewAdapter.ViewHolder implements View.OnClickListener{

        public CircleImageView imageView;
        public TextView username;
        public TextView activenum;
        public TextView fansnum;
        public LinearLayout linearLayout;
        public ImageView btnflow;
        public ImageView btnflowed;
        public ImageView btnhasflowed;
        public TextView txtdistance;

        public ViewHolder(View view){
            super(view);
            // Only the head image is looked up; the other view fields stay null.
            imageView = (CircleImageView)view.findViewById(R.id.nearby_user_item_head);
            imageView.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {

        }
    }
}
