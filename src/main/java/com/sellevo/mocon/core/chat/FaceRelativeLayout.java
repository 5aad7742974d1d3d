package com.sellevo.mocon.core.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏：布局中包含表情按钮 btn_face、键盘按钮 btn_key、输入框 et_sendmessage 和表情面板 ll_facechoose。
 * 点击表情按钮收起键盘并显示表情面板（面板为空时自动填充 ChatEmojiCode 表情网格，点选插入输入框），
 * 点击键盘按钮收起面板并弹出键盘。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {
    /** 表情面板 */
    public View emoLayout;
    private View mBtnFace;
    private View mBtnKey;
    private EditText mEditText;
    private boolean mIsHideBar;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBtnFace = findViewById(R.id.btn_face);
        mBtnKey = findViewById(R.id.btn_key);
        mEditText = (EditText) findViewById(R.id.et_sendmessage);
        emoLayout = findViewById(R.id.ll_facechoose);
        if (emoLayout == null) {
            // 布局中没有表情面板时自建一个，放在底部
            emoLayout = new GridView(getContext());
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(emoLayout, lp);
        }
        emoLayout.setVisibility(View.GONE);
        fillEmoji();
        if (mBtnFace != null) {
            mBtnFace.setOnClickListener(this);
        }
        if (mBtnKey != null) {
            mBtnKey.setOnClickListener(this);
            mBtnKey.setVisibility(View.GONE);
        }
        if (mEditText != null) {
            mEditText.setOnClickListener(this);
        }
    }

    private int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private void fillEmoji() {
        GridView grid = null;
        if (emoLayout instanceof GridView) {
            grid = (GridView) emoLayout;
        } else if (emoLayout instanceof ViewGroup && ((ViewGroup) emoLayout).getChildCount() == 0) {
            grid = new GridView(getContext());
            ((ViewGroup) emoLayout).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
        }
        if (grid == null) {
            return;
        }
        new ChatEmojiCode();
        final List<String> emojis = new ArrayList<>();
        for (char[] chars : ChatEmojiCode.listchar) {
            emojis.add(new String(chars));
        }
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText != null) {
                    int start = Math.max(0, mEditText.getSelectionStart());
                    mEditText.getText().insert(start, emojis.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnFace) {
            mIsHideBar = false;
            hideInputManager();
            emoLayout.setVisibility(View.VISIBLE);
            mBtnFace.setVisibility(View.GONE);
            if (mBtnKey != null) {
                mBtnKey.setVisibility(View.VISIBLE);
            }
        } else if (v == mBtnKey || v == mEditText) {
            showKeyboard();
        }
    }

    private void showKeyboard() {
        emoLayout.setVisibility(View.GONE);
        if (mBtnFace != null) {
            mBtnFace.setVisibility(View.VISIBLE);
        }
        if (mBtnKey != null) {
            mBtnKey.setVisibility(View.GONE);
        }
        if (mEditText != null) {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEditText, 0);
            }
        }
    }

    /**
     * 收起软键盘
     */
    public void hideInputManager() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mEditText != null ? mEditText : this;
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 收起表情面板和软键盘
     */
    public void hideFaceChat() {
        if (emoLayout != null) {
            emoLayout.setVisibility(View.GONE);
        }
        if (mBtnFace != null) {
            mBtnFace.setVisibility(View.VISIBLE);
        }
        if (mBtnKey != null) {
            mBtnKey.setVisibility(View.GONE);
        }
        hideInputManager();
    }

    public boolean isShowEmojiLayout() {
        return emoLayout != null && emoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 输入栏将被收起：为 true 时同时收起表情面板和键盘
     */
    public void setIsHideBar(boolean isHideBar) {
        mIsHideBar = isHideBar;
        if (isHideBar) {
            hideFaceChat();
        }
    }

    public boolean isHideBar() {
        return mIsHideBar;
    }
}
