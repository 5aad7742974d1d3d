package com.sellevo.mocon.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.sellevo.mocon.core.chat.ChatEmojiCode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: 文本中的表情代码 (如 "emoji_12") 换成表情.
 * 有同名 drawable 时显示图片, 否则换成 ChatEmojiCode 表中的 Unicode 表情 (序号从 1 开始)
 */
public class EmojiUtil {

    private static final String TAG = "EmojiUtil";

    public static SpannableString getExpressionString(Context context, String text, String regex) {
        if (text == null) {
            return new SpannableString("");
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(text, last, m.start());
            appendEmoji(context, sb, m.group());
            last = m.end();
        }
        sb.append(text, last, text.length());
        return new SpannableString(sb);
    }

    private static void appendEmoji(Context context, SpannableStringBuilder sb, String key) {
        int resId = context == null ? 0
                : context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        if (resId != 0) {
            try {
                Drawable d = context.getResources().getDrawable(resId, context.getTheme());
                int size = DisplayUtil.dip2px(context, 20);
                d.setBounds(0, 0, size, size);
                int start = sb.length();
                sb.append(key);
                sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            } catch (RuntimeException e) {
                HBLog.w(TAG, "emoji drawable " + key + ": " + e.getMessage());
            }
        }
        String digits = key.replaceAll("\\D", "");
        List<char[]> table = emojiTable();
        if (digits.length() > 0) {
            int index = Integer.parseInt(digits);
            if (index >= 1 && index <= table.size()) {
                sb.append(new String(table.get(index - 1)));
                return;
            }
        }
        sb.append(key);
    }

    private static synchronized List<char[]> emojiTable() {
        if (ChatEmojiCode.listchar == null) {
            new ChatEmojiCode();
        }
        return ChatEmojiCode.listchar;
    }
}
