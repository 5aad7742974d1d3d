/*
 * Shows one postcard layout and lets the user edit it. The photo at a given path is loaded with
 * Glide into a CropImageView, and the layout gets the "To" line, a message, the sender's nickname
 * and today's date. Tapping the To or message view opens an input panel, and each edit in its
 * EditText is copied straight into the tapped view. Views are looked up in init() on every
 * onStart, so mRootView must already hold the inflated layout by then. Text given before the views
 * exist, or saved in onStop, is kept in mStringTo/mStringMessage and applied by init().
 */
package com.sellevo.mocon.tu;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.view.CropImageView;
import com.sellevo.mocon.view.TextViewVertical;

import java.util.Calendar;

public class PostCardTemplateBaseFragment extends Fragment implements
        View.OnClickListener, TextWatcher {


    /**
     * Root of the inflated layout. While it is null, refreshPhotoImage does nothing, and init()
     * dereferences it for every view lookup.
     */
    View mRootView;
    private Context mContext;
    private String mPhotoImage; // 照片的路径

    private ScrollView mScrollContent;
    private LinearLayout mLtContent;
    private TextViewVertical mViewMessageVertical;
    private TextView mViewMessage;
    private TextView mViewTo;
    private TextView mViewFrom;
    TextView mViewDate;
    private CropImageView mViewImage;
    private LinearLayout mLtInput;
    private EditText mEtInput;
    private Button mBtnInputDone;
    private int mInputType = 0; //1 to ; 2 message

    public PostCardTemplateBaseFragment() {
    }

    // 设置要编辑的图片
    public void setPhotoPath(String path) {
        mPhotoImage = path;
        refreshPhotoImage();
    }

    private void refreshPhotoImage() {

        // setPhotoPath and init() both call this, so the photo loads on whichever call comes last,
        // once both the path and the root view exist.
        if (mRootView == null || mPhotoImage == null) {
            return;
        }
        Glide.with(this).load(mPhotoImage).asBitmap()
                .into(new SimpleTarget<Bitmap>() {


                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(getResources(), resource);
                        // The bitmap is fitted to the view's measured size, which is 0 until the
                        // view has been through a layout pass.
                        int w = mViewImage.getMeasuredWidth();
                        int h = mViewImage.getMeasuredHeight();
                        mViewImage.setDrawable(drawable, w, h);


                    }


                });


    }

    @Override
    public void onStart() {
        super.onStart();

        mContext = getActivity();
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the current texts so that init(), which runs again on the next onStart, restores
        // them instead of the layout's defaults.
        mStringTo = mViewTo.getText().toString();
        mStringMessage = mViewMessage.getText().toString();
    }

    private void init() {
        mViewImage = (CropImageView) mRootView.findViewById(R.id.photoImage);
        // mViewImage must be bound before this call, because the Glide callback writes into it.
        refreshPhotoImage();

        mViewMessage = (TextView) mRootView.findViewById(R.id.tv_message);
        mViewMessage.setOnClickListener(this);

        mViewTo = (TextView) mRootView.findViewById(R.id.tv_to);
        mViewFrom = (TextView) mRootView.findViewById(R.id.tv_from);

        mViewDate = (TextView) mRootView.findViewById(R.id.tv_date);
        mLtInput = (LinearLayout) mRootView.findViewById(R.id.lt_input);
        mBtnInputDone = (Button) mRootView.findViewById(R.id.btn_input_done);
        mEtInput = (EditText) mRootView.findViewById(R.id.et_input);

        mScrollContent = (ScrollView) mRootView.findViewById(R.id.scrollview_content);

        mLtContent = (LinearLayout) mRootView.findViewById(R.id.lt_content_fragment);
        mViewTo.setOnClickListener(this);
        mBtnInputDone.setOnClickListener(this);
        mEtInput.addTextChangedListener(this);

        String dateString = getFormatDateString();
        mViewDate.setText(dateString);

        // The null check lets a template layout without tv_from skip the sender line.
        if (mViewFrom != null) {
            String nick = LoginManager.getUser().getNickname();
            mViewFrom.setText("BY : " + nick);
        }


        // Values stored by setString before the views existed, or saved by onStop, replace the
        // layout's default text here.
        if (mStringTo != null) {
            mViewTo.setText(mStringTo);
        }
        if (mStringMessage != null) {
            mViewMessage.setText(mStringMessage);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The target is recorded in mInputType before the panel opens, because afterTextChanged
        // reads it to decide which view receives the typed text.
        switch (id) {
            case R.id.tv_to:
                mInputType = 1;
                openInput(mInputType);
                break;
            case R.id.tv_message:
                mInputType = 2;
                openInput(mInputType);
                break;
            case R.id.btn_input_done:
                onInputDone();
                break;
            default:
                break;
        }

    }

    private void onInputDone() {
        // The panel is only closed here and nothing is copied, because afterTextChanged has
        // already written each edit into the target view.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
        mEtInput.clearFocus();
        mLtInput.setVisibility(View.GONE);

    }

    private void openInput(int type) {

        mLtInput.setVisibility(View.VISIBLE);
        mEtInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtInput, 0x2);
        View v = null;
        String text = null;
        if (type == 1) {
            v = mViewTo;
            // 去掉 "To : " 前缀
            String toText = mViewTo.getText().toString();
            // Drops the 5-character "To : " prefix that afterTextChanged adds. For example, "To :
            // My friend" becomes "My friend", and a shorter text becomes "".
            text = toText.length() >= 5 ? toText.substring(5) : "";
        } else if (type == 2) {
            if (messageIsVertical()) {
                v = mViewMessageVertical;
                text = mViewMessageVertical.getText().toString();
            } else {
                v = mViewMessage;
                text = mViewMessage.getText().toString();
            }

        } else {
            return;
        }
        // The scroll is posted with a delay, so it runs after the panel has become visible and the
        // keyboard has been requested.
        scroll2ShowView(v);
        // mInputType is already set, so this setText fires afterTextChanged, which writes the same
        // trimmed text back. "My friend" becomes "To : My friend" again.
        mEtInput.setText(text);
        // Puts the cursor after the last character so the user can keep typing.
        mEtInput.setSelection(text.length());

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed before it is copied. For the To line the prefix is added back, so
        // typing "  Ann " shows "To : Ann".
        String inputMessage = s.toString().trim();
        if (1 == mInputType) {
            mViewTo.setText("To : " + inputMessage);
        } else if (2 == mInputType) {
            if (mViewMessageVertical != null) {
                mViewMessageVertical.setText(inputMessage);
            } else {
                mViewMessage.setText(inputMessage);
            }

        }
    }

    private void scroll2ShowView(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int[] locationParent = new int[2];
        mLtContent.getLocationInWindow(locationParent);
        // The target's y offset inside the content container, less 100 px so that some space stays
        // above it. A view at window y=900 with the container at y=200 scrolls to 500.
        final int yTemp = location[1] - locationParent[1] - 100;
        Log.d("PostCard", "scroll to y:" + yTemp);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollContent.scrollTo(0, yTemp);
            }
        }, 500);


    }


    private boolean messageIsVertical() {

        return false;
    }

    String getFormatDateString() {

        Calendar calendar = Calendar.getInstance(); //得到日历
        int year = calendar.get(Calendar.YEAR); //获取年份
        // Calendar.MONTH counts from 0, which is why the switch tests month + 1.
        int month = calendar.get(Calendar.MONTH); //获取月份

        int day = calendar.get(Calendar.DAY_OF_MONTH); //获取日
        String monthString = "";
        switch (month + 1) {
            case 1:
                monthString = "Jan";
                break;
            case 2:
                monthString = "Feb";
                break;
            case 3:
                monthString = "Mar";
                break;
            case 4:
                monthString = "Apr";
                break;
            case 5:
                monthString = "May";
                break;
            case 6:
                monthString = "Jun";
                break;
            case 7:
                monthString = "Jul";
                break;
            case 8:
                monthString = "Aug";
                break;
            case 9:
                monthString = "Sep";
                break;
            case 10:
                monthString = "Oct";
                break;
            case 11:
                monthString = "Nov";
                break;
            case 12:
                monthString = "Dec";
                break;
            default:
                break;
        }
        // Short month name, day, then the year on a second line. Month index 2 with day 5 gives
        // "Mar . 5", a newline, and then the year.
        return monthString + " . " + day + "\n" + year;

    }

    String getFormatDateString2() {

        Calendar calendar = Calendar.getInstance(); //得到日历
        int year = calendar.get(Calendar.YEAR); //获取年份
        int month = calendar.get(Calendar.MONTH); //获取月份

        int day = calendar.get(Calendar.DAY_OF_MONTH); //获取日
        String monthString = "";
        switch (month + 1) {
            case 1:
                monthString = "January";
                break;
            case 2:
                monthString = "February";
                break;
            case 3:
                monthString = "March";
                break;
            case 4:
                monthString = "April";
                break;
            case 5:
                monthString = "May";
                break;
            case 6:
                monthString = "June";
                break;
            case 7:
                monthString = "July";
                break;
            case 8:
                monthString = "August";
                break;
            case 9:
                monthString = "September";
                break;
            case 10:
                monthString = "October";
                break;
            case 11:
                monthString = "November";
                break;
            case 12:
                monthString = "December";
                break;
            default:
                break;
        }
        // Full month name, with day and year on one line separated by " . ".
        return monthString + " . " + day + " . " + year;

    }



    /**
     * Texts waiting to be shown. setString fills them before the views exist and onStop fills them
     * on stop; init() applies them.
     */
    private String mStringTo = null;
    private String mStringMessage = null;

    public String getStringMessage() {
        // Reads from the view, so init() must have run. The result is trimmed and, for the To
        // line, still carries its "To : " prefix.
        return mViewMessage.getText().toString().trim();
    }

    public String getStringTo() {
        return mViewTo.getText().toString().trim();
    }


    public void setString(String message, String to) {
        // A null mViewTo means init() has not run yet, so the values are stored for init() to
        // apply. Callers pass the To text with its prefix, for example "To : My friend".
        if (mViewTo == null) {
            mStringMessage = message;
            mStringTo = to;
        } else {
            mViewMessage.setText(message);
            mViewTo.setText(to);
        }
    }
}
