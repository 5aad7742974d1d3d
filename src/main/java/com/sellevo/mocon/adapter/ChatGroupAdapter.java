/*
 * Shows a chat conversation in a RecyclerView, backed by a list of MessageInfo objects. Each
 * message's type picks a left or right bubble layout. Binding fills a time label, avatar, name and
 * text, and the time label depends on the send time of the message just before it. Live messages
 * are added one at a time: duplicates and empty ones are dropped, and the list is re-sorted.
 * History batches are put at the front, and getFirstItemTimeStamp reports the send time of
 * whatever is at index 0. Clicking an avatar or name opens that sender's home page.
 */
package com.sellevo.mocon.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.utils.CalendarUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

public class ChatGroupAdapter extends RecyclerView.Adapter<ChatGroupAdapter.LiveFornoticeItemViewHolder> {

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing list for every adapter method. It is re-sorted by MessageInfo's natural order only
     * in addMessageItem; addHistoryMessageItems prepends without sorting, so the batch must
     * already be older and in order.
     */
    private ArrayList<MessageInfo> infos = new ArrayList<>();

    public ChatGroupAdapter(Context context) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public LiveFornoticeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = null;
        // The view type comes from getItemViewType, that is, the message's type: 1 inflates the
        // left layout, and any other value inflates the right one.
        if (viewType == 1) {
            mView = mLayoutInflater.inflate(R.layout.chat_talk_left_text, parent, false);
        } else {
            mView = mLayoutInflater.inflate(R.layout.chat_talk_right_text, parent, false);
        }

        // The click listeners are attached once per holder and read getAdapterPosition at click
        // time, so a recycled holder opens the user of the row it currently shows. The
        // constructor's context must be an Activity for the cast to succeed.
        final LiveFornoticeItemViewHolder mViewHolder = new LiveFornoticeItemViewHolder(mView);
        mViewHolder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity((Activity) mContext, infos.get(mViewHolder.getAdapterPosition()).getUserid());
            }
        });
        mViewHolder.textUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity((Activity) mContext, infos.get(mViewHolder.getAdapterPosition()).getUserid());
            }
        });
        return mViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return infos.get(position).getType();
    }


    @Override
    public void onBindViewHolder(LiveFornoticeItemViewHolder holder, int position) {
        // Guards against a position outside the list, so nothing is bound.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        MessageInfo messageInfo = infos.get(position);
        long lastSendTime = 0;
        // The time label compares each message with the one before it. The first row has no
        // predecessor, so it uses a fake predecessor five minutes (5 * 60000 ms) earlier. For
        // example, sendTime 1,000,000 gives lastSendTime 700,000.
        if (position > 0) {
            lastSendTime = infos.get(position - 1).getSendTime();
        } else {
            lastSendTime = messageInfo.getSendTime() - 5 * 60000;
        }
        String chatTimeStr = CalendarUtil.getChatTimeStr(lastSendTime, messageInfo.getSendTime());
        // An empty string from getChatTimeStr hides the time row completely instead of leaving a
        // blank gap.
        holder.txtTime.setVisibility(chatTimeStr.equals("") ? View.GONE : View.VISIBLE);
        holder.txtTime.setText(chatTimeStr);
        holder.imgHead.setIsShowVip(messageInfo.vSign);
        // A null or empty avatar URL is turned into an empty string before loading. The default
        // avatar is set as the placeholder.
        String url = StringUtil.isNullOrEmpty(messageInfo.getUserFace()) ? "" : messageInfo.getUserFace();
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.imgHead);
        holder.textUsername.setText(messageInfo.username);
        holder.txtMsg.setText(messageInfo.getMessageContent());
    }


    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * The RecyclerView is not notified here, so the caller has to notify it after clearing.
     */
    public void clearData() {
        if (this.infos != null) {
            this.infos.clear();
        }
    }

    /**
     * Scans the list linearly, comparing messageUID. Stored items with a null UID never match, and
     * an incoming message with a null UID never matches, so such messages are never treated as
     * duplicates.
     */
    public boolean contains(MessageInfo pl) {
        boolean contain = false;
        for (MessageInfo item : this.infos) {
            if (item.messageUID != null && item.messageUID.equals(pl.messageUID)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    public void addMessageItem(MessageInfo info) {
        // Adds the message only if its UID is new and its content is non-empty. Each accepted add
        // re-sorts the whole list and triggers a full refresh.
        if (!this.contains(info) && !TextUtils.isEmpty(info.getMessageContent())) {
            this.infos.add(info);
            Collections.sort(this.infos);
            this.notifyDataSetChanged();
        }

    }

    /**
     * 添加指定位置的聊天内容  add context
     * @param messageInfos
     */
    public void addHistoryMessageItems(ArrayList<MessageInfo> messageInfos) {
        // After the batch is inserted at index 0, the row that used to be first sits at index
        // messageInfos.size(). It must be rebound, because it now has a real predecessor instead
        // of the five-minute fallback. For example, 3 history items move the old first row to
        // index 3. An empty batch rebinds row 0.
        this.infos.addAll(0, messageInfos);
        notifyItemRangeInserted(0, messageInfos.size());
        notifyItemChanged(messageInfos.size());
    }

    /**
     * 得到最顶上的聊天内容的发送时间  obtain the Context send time
     * @return
     */
    public long getFirstItemTimeStamp() {
        // An empty list yields 0 instead of throwing.
        return this.infos.size() != 0 ? this.infos.get(0).sendTime : 0;
    }

    /**
     * Caches the four views of one chat row. It is shared by the left and right layouts, so both
     * must define all four ids.
     */
    class LiveFornoticeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircleImageView imgHead;//头像
        public TextView textUsername;//姓名
        public TextView txtMsg;//描述
        public TextView txtTime;//时间

        public LiveFornoticeItemViewHolder(View itemView) {
            super(itemView);
            imgHead = (CircleImageView) itemView.findViewById(R.id.chat_talk_img_head);
            textUsername = (TextView) itemView.findViewById(R.id.chat_talk_txt_name);
            txtMsg = (TextView) itemView.findViewById(R.id.chat_talk_msg_info_text);
            txtTime = (TextView) itemView.findViewById(R.id.chat_talk_txt_time);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
