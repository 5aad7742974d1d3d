/*
 * Full-screen grid where the user reorders tag strings passed in under "sort_tag_array" and gets
 * them back in the new order. The tags are copied into a DynamicTagAdapter shown by a
 * DynamicGridView. A long press on any item except the first starts drag editing. Back while
 * editing only stops editing. Back otherwise, or the exit icon, packs the adapter's current order
 * into a String array. That array goes back under the same key with result code 11, and the screen
 * closes with an animation.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellevo.mocon.R;
import com.sellevo.mocon.adapter.DynamicTagAdapter;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

import org.askerov.dynamicgrid.DynamicGridView;

public class SortFlowerTagActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OMG";
    /**
     * Holds the order as received. The reordered result is read from the adapter, not from this
     * array.
     */
    String[] mSortTagArray;
    private DynamicTagAdapter mTagAdapter;
    private DynamicGridView mTagGridView;
    private ImageView mIvExit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_sort_tag);
        // Stretches the window to the full screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        Intent mIntent = getIntent();
        setData(mIntent);
    }

    private void initView() {
        mTagGridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        mIvExit = (ImageView) findViewById(R.id.iv_exit);
        if (mIvExit != null) {
            mIvExit.setOnClickListener(this);
        }
    }

    private void setData(Intent mIntent) {
        if (mIntent != null) {
            mSortTagArray = (String[]) mIntent.getStringArrayExtra("sort_tag_array");
            if (mSortTagArray != null) {
                // The array is copied into an ArrayList because Arrays.asList has a fixed size.
                // The adapter's list must change as items are dragged.
                mTagAdapter = new DynamicTagAdapter(this, new ArrayList<String>(Arrays.asList(mSortTagArray)), 3);
                mTagGridView.setAdapter(mTagAdapter);
            }
        }

        // Both drag callbacks are empty, because the adapter already holds the live order that is
        // read on exit.
        mTagGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
            }
        });

        mTagGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never starts edit mode. The long press is still consumed (true) so no
                // other handling follows.
                if (position != 0) {
                    mTagGridView.startEditMode(position);
                }
                return true;
            }
        });

        mTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap only shows the tapped tag's text.
                Toast.makeText(
                        SortFlowerTagActivity.this,
                        parent.getAdapter().getItem(position).toString(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes edit mode first. A second back then returns the result.
        if (mTagGridView.isEditMode()) {
            mTagGridView.stopEditMode();
        } else {
            exitActivityWithAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                exitActivityWithAnimation();
                break;
        }
    }

    private void exitActivityWithAnimation() {
        // Needs mTagAdapter, which is only set when the intent carried the array. Example: tags a,
        // b, c with c dragged to the front give {"c", "a", "b"}.
        String[] mItemArray = new String[mTagAdapter.getItems().size()];
        for (int i = 0; i < mTagAdapter.getItems().size(); i++) {
            mItemArray[i] = (String) mTagAdapter.getItems().get(i);
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("sort_tag_array", mItemArray);
        // The caller must check for result code 11 to read the reordered array.
        setResult(11, mIntent);
        finish();
        // The animation override comes after finish so it applies to this screen's exit
        // transition.
        overridePendingTransition(R.anim.pull_down_enter, R.anim.push_up_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
