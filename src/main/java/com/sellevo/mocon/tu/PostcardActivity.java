/*
 * Postcard editor screen. It takes a photo path from the "path" intent extra and shows a template
 * fragment in lt_content, with a five-cell grid for picking a template. Choosing a cell swaps in a
 * new fragment and carries over the current message, To text and photo path. A keyboard-state
 * listener on the fragment's et_input hides the operation bar while the soft keyboard is open.
 * Complete renders the fragment's content to a bitmap, saves it, and returns the saved path as the
 * "path" result extra. Cancel returns RESULT_CANCELED.
 */
package com.sellevo.mocon.tu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.utils.PhotoSaveUtil;
import com.sellevo.mocon.utils.SoftKeyboardStateHelper;

public class PostcardActivity extends Activity implements View
        .OnClickListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Defaults to 0, which matches the first template that init() shows.
     */
    private int mTemplateSelected;

    private PostCardTemplateBaseFragment mTemplateFragment;
    private GridView mGridview;
    private TemplatesAdapter mAdapter;
    private ListView mListTemplates;
    /**
     * Starting texts for the first template. showTemplate refreshes them from the outgoing
     * fragment, so edits survive a template change.
     */
    private String mStringTo = "To : My friend";
    private String mStringMessage = "如果你不喜欢欢乐的聚会，那我们就灭掉我们的灯，就静静地坐在黑夜中吧。";
    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mPhotoPath = getIntent().getStringExtra("path");
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_postcard);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R
                .layout.view_titlebar_none);

        init();


    }


    @Override
    protected void onDestroy() {
        removeListener();
        super.onDestroy();
    }

    private FrameLayout mLtOperation;

    private void init() {

        findViewById(R.id.lsq_configCompleteButton).setOnClickListener
                (this);
        findViewById(R.id.lsq_configCancelButton).setOnClickListener
                (this);
        mLtOperation = (FrameLayout) findViewById(R.id.lt_operation);

        // commit() runs the transaction later, so the fragment has no views yet. setPhotoPath and
        // setString therefore store their values, and the fragment applies them in its onStart.
        mTemplateFragment = new PostCardTemplate1Fragment();
        getFragmentManager().beginTransaction().replace(R.id.lt_content,
                mTemplateFragment).commit();
        mTemplateFragment.setPhotoPath(mPhotoPath);
        mTemplateFragment.setString(mStringMessage, mStringTo);
        // Attaches the keyboard listener after a delay, once the fragment's view can be looked up.
        addListener();

        mGridview = (GridView) findViewById(R.id.gridview_templates);

        mAdapter = new TemplatesAdapter();
        mGridview.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.lsq_configCancelButton:
                setResult(RESULT_CANCELED);
                PostcardActivity.this.finish();
                break;
            case R.id.lsq_configCompleteButton:
                String path = savePostcard();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                PostcardActivity.this.finish();
                break;
            default:
                break;
        }

    }

    private String savePostcard() {

        // Captures only the fragment's lt_content_fragment container, so the operation bar and
        // template grid are not part of the image.
        View v = mTemplateFragment.getView().findViewById(R.id.lt_content_fragment);
        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();
        String path = new PhotoSaveUtil().saveBitmap(this, bmp, false);
        // The cache is released only after saveBitmap has used the bitmap.
        v.destroyDrawingCache();
        return path;

    }


    /**
     * Template picker. It always has five cells, matching showTemplate's cases 0 to 4, and it
     * draws a selected or plain icon depending on mTemplateSelected.
     */
    class TemplatesAdapter extends BaseAdapter {


        private LayoutInflater mInflater;

        public TemplatesAdapter() {
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup
                parent) {

            FrameLayout view;
            if (convertView == null) {
                // A recycled convertView is reused, so every property set below must be set again
                // for each position.
                view = (FrameLayout) mInflater.inflate(R.layout.view_postcard_template, parent, false);
            } else {
                view = (FrameLayout) convertView;
            }
            int drawableId = R.drawable.icon_postcard_template_1;
            switch (position) {
                case 0:
                    if (position == mTemplateSelected) {
                        drawableId = R.drawable.icon_postcard_template_1_selected;
                    } else {
                        drawableId = R.drawable.icon_postcard_template_1;
                    }
                    break;
                case 1:
                    if (position == mTemplateSelected) {
                        drawableId = R.drawable.icon_postcard_template_2_selected;
                    } else {
                        drawableId = R.drawable.icon_postcard_template_2;
                    }
                    break;
                case 2:
                    if (position == mTemplateSelected) {
                        drawableId = R.drawable.icon_postcard_template_3_selected;
                    } else {
                        drawableId = R.drawable.icon_postcard_template_3;
                    }
                    break;
                case 3:
                    if (position == mTemplateSelected) {
                        drawableId = R.drawable.icon_postcard_template_4_selected;
                    } else {
                        drawableId = R.drawable.icon_postcard_template_4;
                    }
                    break;
                case 4:
                    if (position == mTemplateSelected) {
                        drawableId = R.drawable.icon_postcard_template_5_selected;
                    } else {
                        drawableId = R.drawable.icon_postcard_template_5;
                    }
                    break;
                default:
                    break;


            }
            view.setBackgroundResource(drawableId);
            // The position is stored as the cell's tag, and the click listener reads it back to
            // know which template to show.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectTemplate(index);
                }
            });
            if (position == mTemplateSelected) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

            return view;
        }
    }

    private EditText mEditText;
    private SoftKeyboardStateHelper mKeyBoardHelper;

    private void removeListener() {
        // mEditText is set only when addListener's delayed runnable has run, so it shows whether a
        // helper is currently registered.
        if (mEditText != null) {
            mKeyBoardHelper.removeSoftKeyboardStateListener(this);
            mKeyBoardHelper = null;
            mEditText = null;
        }
    }

    private void addListener() {
        // Detaches the previous fragment's helper before attaching to the new fragment's input
        // field.
        removeListener();
        // The 200 ms delay gives the committed transaction time to create the fragment's view;
        // getView() is used only after it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText = (EditText) mTemplateFragment.getView()
                        .findViewById(R.id.et_input);
                mKeyBoardHelper = new SoftKeyboardStateHelper(mEditText);
                mKeyBoardHelper.addSoftKeyboardStateListener(PostcardActivity
                        .this);
            }
        }, 200);
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

        mLtOperation.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {

        mLtOperation.setVisibility(View.VISIBLE);
    }


    private void selectTemplate(int index) {
        mTemplateSelected = index;
        // Redraws the grid so that only the chosen cell shows its selected icon.
        mAdapter.notifyDataSetChanged();
        showTemplate(index);
    }

    private void showTemplate(int index) {
        PostCardTemplateBaseFragment fragment;
        switch (index) {
            case 0:
                fragment = new PostCardTemplate1Fragment();
                break;
            case 1:
                fragment = new PostCardTemplate2Fragment();
                break;
            case 2:
                fragment = new PostCardTemplate3Fragment();
                break;
            case 3:
                fragment = new PostCardTemplate4Fragment();
                break;
            case 4:
                fragment = new PostCardTemplate5Fragment();
                break;
            default:
                // An index outside 0 to 4 leaves the current fragment and texts unchanged.
                return;
        }
        // The texts are read from the outgoing fragment before it is removed, while its views
        // still exist.
        mStringMessage = mTemplateFragment.getStringMessage();
        mStringTo = mTemplateFragment.getStringTo();
        getFragmentManager().beginTransaction().remove(mTemplateFragment)
                .commit();
        mTemplateFragment = fragment;
        getFragmentManager().beginTransaction().replace(R.id.lt_content,
                fragment).commit();
        mTemplateFragment.setPhotoPath(mPhotoPath);
        mTemplateFragment.setString(mStringMessage, mStringTo);
        addListener();


    }


}
