/*
 * Binds a list of MessageInfo chat messages to RecyclerView rows, picking a layout and a text
 * format from each message's messageType. For most types onBindViewHolder builds a Spannable whose
 * first character is a transparent image, which leaves a fixed-width blank before either an
 * HTML-colored name and text or an emoji-expanded name plus content. Types 4 and 7 skip that gap.
 * A level badge is shown according to showLevel, and rows whose message carries a user id open
 * that user's info through CommentOnClickListener.
 */
package com.sellevo.mocon.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.ui.ChatUserLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.EmojiUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.LevelTextView;

import java.util.List;

public class BarrageAdapter extends RecyclerView.Adapter<BarrageAdapter.LiveFornoticeItemViewHolder> {

    /**
     * Used by EmojiUtil.getExpressionString in the default branch; it matches the literal emoji_
     * followed by zero to three digits, e.g. emoji_12.
     */
    public static final String EMOJIREX = "emoji_[\\d]{0,3}";
    public LayoutInflater mLayoutInflater;
    /**
     * Kept by reference from the constructor, so getItemCount and getItemViewType read the
     * caller's list live; changes to it must be followed by a RecyclerView notify call.
     */
    private List<MessageInfo> infos;
    public Context mContext;

    /**
     * Each template renders two colored parts separated by two non-breaking spaces: the first %s
     * takes the HTML-encoded user name, the second the action text or content.
     */
    private final static String TEMPLE_RED_YELLOW = "<font color='#e72668'>%s</font>&#160;&#160;<font color='#f1f850'>%s</font>";
    private final static String TEMPLE_RED_RED = "<font color='#e72668'>%s</font>&#160;&#160;<font color='#e72668'>%s</font>";
    private final static String TEMPLE_RED_PURPLE = "<font color='#e72668'>%s</font>&#160;&#160;<font color='#c35aff'>%s</font>";
    private static final String TEXT_FOLLOW = "关注了主播";
    private static final String TEXT_SHARE = "分享了这个直播";
    public BarrageAdapter(Context context, List<MessageInfo> mMessages){
        this.infos = mMessages;
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public LiveFornoticeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 1 gets its own layout, and every other type, including unknown ones, shares
        // barrage_talk_text. Both layouts must provide tv_level, since onBindViewHolder changes
        // its visibility without a null check.
        if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.layout_follow, parent, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.barrage_talk_text, parent, false);
        }
        LiveFornoticeItemViewHolder holder = new LiveFornoticeItemViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning messageType as the view type lets onCreateViewHolder choose the layout, with
        // value 1 selecting the follow layout.
        return infos.get(position).messageType;
    }


    /**
     * Shows the badge only for a nonzero userLevel and for types other than 4 and 7. For example,
     * level 5 with type 6 shows it, while level 5 with type 4 does not.
     */
    private boolean showLevel(MessageInfo messageInfo) {
        boolean ret = true;
        int messageType = messageInfo.messageType;
        int mUserLevel = messageInfo.userLevel;

        // user level = 0, 不显示等级
        if (mUserLevel == 0) {
            return false;
        }

        switch (messageType) {
            case 4:
            case 7:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(LiveFornoticeItemViewHolder holder, int position) {
        final MessageInfo messageinfo = infos.get(position);
        String mUserName = StringUtil.getLimitLenthString(messageinfo.username);
        int mUserLevel = messageinfo.userLevel;

        // The single space is the anchor for the ImageSpan, which is always set on range 0 to 1,
        // so anything appended starts at index 1.
        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.transparent_bg);

        // A transparent drawable of 32 by 14 dp, converted to pixels, turns that space into a
        // blank gap of fixed width.
        int drawablePadding = DisplayUtil.dip2px(mContext, 32);
        int drawableHeight = DisplayUtil.dip2px(mContext, 14);
        drawable.setBounds(0, 0, drawablePadding, drawableHeight);
        ImageSpan span = new ImageSpan(drawable , ImageSpan.ALIGN_BOTTOM);

        // Reset on every bind because holders are recycled; without this, a badge from an earlier
        // row could stay visible.
        holder.mTvLevel.setVisibility(View.GONE);

        if (showLevel(messageinfo)) {
            holder.mTvLevel.setVisibility(View.VISIBLE);
            LevelTextView.showUserLevel(mContext, holder.mTvLevel, mUserLevel);
        }

        // 分享了这个直播
        if (infos.get(position).messageType == 2) {
            // The name is HTML-encoded before insertion, so characters such as < or & in it show
            // as text instead of being parsed by Html.fromHtml.
            builder.append(Html.fromHtml(String.format(TEMPLE_RED_PURPLE,htmlText(mUserName),TEXT_SHARE)));
            builder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.txtMsg.setText(builder);

        }
        // 关注了主播
        else if (infos.get(position).messageType == 1) {
            builder.append(Html.fromHtml(String.format(TEMPLE_RED_RED,htmlText(mUserName),TEXT_FOLLOW)));
            builder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.txtMsg.setText(builder);
        }
        else if (infos.get(position).messageType == 6) {

            // Type 6 uses the same template but puts the encoded message content where the fixed
            // action text would go.
            builder.append(Html.fromHtml(String.format(TEMPLE_RED_PURPLE,htmlText(mUserName),
                    htmlText(messageinfo.getMessageContent()))));
            builder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.txtMsg.setText(builder);

        }
        else if (infos.get(position).messageType == 4) {
            // Type 4 shows the raw content in a purple resource color, with no name, no gap and no
            // HTML parsing.
            holder.txtMsg.setTextColor(mContext.getResources().getColor(R.color.colorTextPurple));
            holder.txtMsg.setText(messageinfo.getMessageContent());
        }else if (infos.get(position).messageType == 7) {
            // Type 7 shows the name with a banned-by-administrator string resource and no leading
            // gap; it is also excluded from the click handler below.
            holder.txtMsg.setText(Html.fromHtml(String.format(TEMPLE_RED_PURPLE,htmlText(mUserName),
                    mContext.getResources().getString(R.string.admin_banned_by_administrator))));
        }
        else if (null != holder.txtMsg) {
            boolean bSystemInfo = false;
            String message;
            // A null name marks the message as system info, so only the content is shown and the
            // leading gap is left out.
            if (mUserName == null) {
                message = messageinfo.getMessageContent();
                bSystemInfo = true;
            } else {
                // Two spaces separate name and content, so name Ann and content hi give Ann  hi.
                message = mUserName + "  " + messageinfo.getMessageContent();
            }

            SpannableString spannableString = EmojiUtil.getExpressionString(mContext, message, EMOJIREX);
            // With name Ann, the title style covers indices 0 to 3 and the content style covers
            // index 3, the first separator space.
            if (!StringUtil.isNullOrEmpty(mUserName)) {
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.live_chat_msg_title),
                        0, mUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.live_chat_msg_content),
                        mUserName.length(), mUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Color precedence is a color string from the message parsed by Color.parseColor, then
            // a color resource id, then white. Types 3 and 5 then override whichever was chosen.
            if (!StringUtil.isNullOrEmpty(messageinfo.getMessageContentColor())) {
                holder.txtMsg.setTextColor(Color.parseColor(messageinfo.getMessageContentColor()));
            } else if (messageinfo.getMessageContentColorId() != null) {
                holder.txtMsg.setTextColor(mContext.getResources().getColor(messageinfo.getMessageContentColorId()));
            } else {
                holder.txtMsg.setTextColor(mContext.getResources().getColor(android.R.color.white));
            }
            if(messageinfo.messageType == 3) {
                holder.txtMsg.setTextColor(mContext.getResources().getColor(R.color.colorGolden));
            }
            if(messageinfo.messageType == 5) {
                holder.txtMsg.setTextColor(Color.parseColor("#c35aff"));
            }
            if (bSystemInfo) {
                holder.txtMsg.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                builder.append(spannableString);
                builder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.txtMsg.setText(builder, TextView.BufferType.SPANNABLE);
            }
        }

        // A click handler is attached only when the user id is non-empty and the type is not 7.
        if(messageinfo.getUserid() != null && !messageinfo.getUserid().isEmpty()
                && messageinfo.messageType != 7) {

            holder.txtMsg.setOnClickListener(new CommentOnClickListener(messageinfo.getUserid() ));
        } else {
            holder.txtMsg.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when given null, so clickability is
            // turned off explicitly; otherwise a recycled row would stay clickable.
            holder.txtMsg.setClickable(false);
        }
    }

    /**
     * Null passes through unencoded, and String.format then writes the text null into the
     * template.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    class LiveFornoticeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView txtMsg;
        public TextView mTvLevel;
        public LiveFornoticeItemViewHolder(View view) {
            super(view);
            this.txtMsg = (TextView)view.findViewById(R.id.chat_talk_msg_info_text);
            this.mTvLevel = (TextView)view.findViewById(R.id.tv_level);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private SpannableStringBuilder getColorText(ForegroundColorSpan fcs,String words,String word) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(words);
        int start = 0;
        int length = word.length();
        while(true) {
            start = words.indexOf(word,start);
            if(start < 0) {
                break;
            }
            ssb.setSpan(fcs,start,start+length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += length;
        }
        return ssb;
    }

    class CommentOnClickListener implements View.OnClickListener {
        /**
         * Each bind creates a new listener holding that row's user id, so a reused holder never
         * keeps an earlier row's id.
         */
        private String mUserId;
        public CommentOnClickListener(String userId) {
            mUserId = userId;
        }
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard using the tapped view's window token before opening the
            // user's info through ChatUserLayout.showOnlineUserInfo.
            InputMethodManager hiddenIM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            hiddenIM.hideSoftInputFromWindow(v.getWindowToken(), 0);
            ChatUserLayout.showOnlineUserInfo(mContext, mUserId);
        }
    }

}
