/*
 * Shows live chat messages in a RecyclerView, one text line per MessageInfo. Each message's
 * messageType serves as the view type: it picks the layout in onCreateViewHolder and the branch in
 * onBindViewHolder. Types 1, 2 and 6 become two-colour HTML lines of name and text, and type 4
 * shows the bare content in gold. Every other type joins the name and the content, runs the result
 * through EmojiUtil with EMOJIREX, and then styles and colours it.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.MessageInfo;
import com.sellevo.mocon.core.utils.EmojiUtil;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.List;

public class BarrageAdapter extends RecyclerView.Adapter<BarrageAdapter.LiveFornoticeItemViewHolder> {
    /**
     * Matches "emoji_" followed by up to three digits, so "emoji_" and "emoji_123" both match;
     * with no boundary, "emoji_1234" matches only its "emoji_123" part.
     */
    public static final String EMOJIREX = "emoji_[\\d]{0,3}";
    public LayoutInflater mLayoutInflater;
    public Context mContext;
    private List<MessageInfo> infos;
    /**
     * Each template takes the name first and then the text; the name is always #e72668, two
     * non-breaking spaces separate the parts, and the template picks the colour of the text.
     */
    private static final String TEMPLE_RED_YELLOW = "<font color='#e72668'>%s</font>&#160;&#160;<font color='#f1f850'>%s</font>";
    private static final String TEMPLE_RED_PURPLE = "<font color='#e72668'>%s</font>&#160;&#160;<font color='#c35aff'>%s</font>";
    private static final String TEMPLE_RED_RED = "<font color='#e72668'>%s</font>&#160;&#160;<font color='#e72668'>%s</font>";
    /**
     * Fixed texts placed after the name for type 2 and type 1 messages.
     */
    private static final String TEXT_SHARE = "分享了这个直播";
    private static final String TEXT_FOLLOW = "关注了主播";

    /**
     * Keeps the caller's list itself, not a copy, so the rows show changes to that list only after
     * the adapter is notified.
     */
    public BarrageAdapter(Context context, List<MessageInfo> dataList) {
        this.infos = dataList;
        this.mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public LiveFornoticeItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Type 1 gets its own layout; every other type, including unknown ones, uses the talk
        // layout, and the holder looks up the same TextView id in both.
        if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.layout_follow, viewGroup, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.barrage_talk_text, viewGroup, false);
        }
        LiveFornoticeItemViewHolder viewHolder = new LiveFornoticeItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning messageType here ties the layout chosen in onCreateViewHolder to the branch
        // taken in onBindViewHolder.
        return infos.get(position).messageType;
    }

    @Override
    public void onBindViewHolder(LiveFornoticeItemViewHolder viewHolder, int position) {
        MessageInfo msgInfo = infos.get(position);
        String nickName = msgInfo.username;
        // 分享
        if (infos.get(position).messageType == 2) {
            // Html.fromHtml turns the font tags into colour spans, so the name and the text show
            // in different colours.
            viewHolder.txtMsg.setText(Html.fromHtml(String.format(TEMPLE_RED_PURPLE, nickName, TEXT_SHARE)));
        }
        // 关注
        else if (infos.get(position).messageType == 1) {
            viewHolder.txtMsg.setText(Html.fromHtml(String.format(TEMPLE_RED_RED, nickName, TEXT_FOLLOW)));
        } else if (infos.get(position).messageType == 6) {
            // Type 6 uses the share layout of name and text, but the text is the message's own
            // content.
            viewHolder.txtMsg.setText(Html.fromHtml(String.format(TEMPLE_RED_PURPLE, nickName, msgInfo.getMessageContent())));
        } else if (infos.get(position).messageType == 4) {
            viewHolder.txtMsg.setTextColor(mContext.getResources().getColor(R.color.colorGolden));
            viewHolder.txtMsg.setText(msgInfo.getMessageContent());
        } else {
            // Only this branch checks for null; findViewById returns null when the inflated layout
            // has no view with that id.
            if (viewHolder.txtMsg != null) {
                String msgText = null;
                if (nickName == null) {
                    msgText = msgInfo.getMessageContent();
                } else {
                    msgText = nickName + "  " + msgInfo.getMessageContent();
                }
                SpannableString spannableString = EmojiUtil.getExpressionString(mContext,
                        msgText, EMOJIREX);
                // No spans are set for a null or empty name. For name "Amy" and content "hi",
                // msgText is "Amy  hi": the title style covers offsets 0 to 3 and the content
                // style covers 3 to 4, which is only the first space.
                if (!StringUtil.isNullOrEmpty(nickName)) {
                    spannableString.setSpan(new TextAppearanceSpan(mContext,
                                    R.style.live_chat_msg_title), 0, nickName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(mContext,
                                    R.style.live_chat_msg_content), nickName.length(),
                            (nickName).length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Colour precedence is an explicit colour string, then a colour resource id, then
                // white; Color.parseColor throws IllegalArgumentException on a string it cannot
                // parse.
                if (!StringUtil.isNullOrEmpty(msgInfo.getMessageContentColor())) {
                    viewHolder.txtMsg.setTextColor(Color.parseColor(msgInfo.getMessageContentColor()));
                } else if (msgInfo.getMessageContentColorId() != null) {
                    viewHolder.txtMsg.setTextColor(mContext.getResources().getColor(msgInfo.getMessageContentColorId()));
                } else {
                    viewHolder.txtMsg.setTextColor(mContext.getResources().getColor(android.R.color.white));
                }
                // Types 3 and 5 replace whatever colour was chosen above, with gold and #c35aff
                // respectively.
                if (msgInfo.messageType == 3) {
                    viewHolder.txtMsg.setTextColor(mContext.getResources().getColor(R.color.colorGolden));
                }
                if (msgInfo.messageType == 5) {
                    viewHolder.txtMsg.setTextColor(Color.parseColor("#c35aff"));
                }
                viewHolder.txtMsg.setText(spannableString, TextView.BufferType.SPANNABLE);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }


    class LiveFornoticeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtMsg;

        public LiveFornoticeItemViewHolder(View itemView) {
            super(itemView);
            txtMsg = (TextView) itemView.findViewById(R.id.chat_talk_msg_info_text);
        }

        @Override
        public void onClick(View v) {
        }


    }

    /**
     * Calls setSpan with fcs at each match of word, searching left to right and resuming after
     * each match, so matches never overlap; "aaaa" with "aa" matches at 0 and 2.
     */
    private SpannableStringBuilder getColorText(ForegroundColorSpan fcs, String words, String word) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(words);
        int index = 0;
        int len = word.length();
        while ((index = words.indexOf(word, index)) >= 0) {
            ssb.setSpan(fcs, index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //将此属性设置在index到index+len之间的文字上
            index += len;
        }
        return ssb;
    }
}
