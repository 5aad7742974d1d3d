/*
 * Base for the app's fragments. onCreate caches the screen width, a half-width item size and a
 * month-day hour:minute date formatter, and the sizing helpers read those values. Empty-list
 * handling is a pair of calls: addEmptyView inflates a hint layout as the header of a
 * PagingRecyclerView's adapter and keeps it in mEmptyView, and removeEmptyView takes it off only
 * while that field is set. onClick is an empty default, so subclasses can pass this as a click
 * listener and override it.
 */
package com.sellevo.mocon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.FreeGiftItem;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import java.text.SimpleDateFormat;

public class BaseFragment extends Fragment implements View.OnClickListener{

    //----------Screen Adjust
    public int mScreenWidth;
    public int mStaggerItemWidth;

    //--------Empty view
    protected LinearLayout mEmptyView;
    /**
     * Both empty-view fields are replaced each time addEmptyView finds the list empty. A non-null
     * mEmptyView is what removeEmptyView checks.
     */
    protected TextView mTvEmpty;

    //Date format
    protected SimpleDateFormat sdf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Date format
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");

        mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
        // Half of the screen width after subtracting 2dp converted by DisplayUtil.dip2px. With a
        // 1080px screen and 6px for 2dp, this is (1080 - 6) / 2 = 537.
        mStaggerItemWidth = (mScreenWidth - DisplayUtil.dip2px(getActivity(), 2)) / 2;
    }

    protected void startTargetActivity(Class targetClass) {
        // getActivity supplies the Intent context, so call this only while the fragment is
        // attached.
        Intent mIntent = new Intent(getActivity(), targetClass);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {

    }
    //Calc a view's width and height to same value, used in List/Grid view
    protected int getAdjustGridViewSize(Context context) {
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Integer division of the screen width less 4px into two columns, e.g. (1080 - 4) / 2 =
        // 538.
        int adjustSize = (screenWidth - 4) / 2;
        return adjustSize;
    }

    //Make a view's height equal to the screen width
    protected void adjustViewHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // mScreenWidth is still 0 if this runs before onCreate has set it, so it is measured here
        // instead.
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
        }
        lp.height = mScreenWidth;
        view.setLayoutParams(lp);
    }

    //Adjust a view's height with given value
    protected void adjustViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The requested height is clamped to 179dp..240dp. At a density where these are 358px and
        // 480px, a request of 500 becomes 480 and 300 becomes 358.
        int minItemHeight = DisplayUtil.dip2px(getActivity(), 179.0F);
        int maxItemHeight = DisplayUtil.dip2px(getActivity(), 240.0F);
        if (height < minItemHeight) {
            height = minItemHeight;
        } else if (height > maxItemHeight) {
            height = maxItemHeight;
        }
        lp.height = height;
        view.setLayoutParams(lp);
    }

    protected void adjustDefaultViewHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtil.getScreenWidth(getActivity());
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // mStaggerItemWidth is set only in onCreate, and the mScreenWidth refill above does not
        // recompute it. Before onCreate this height is 0.
        lp.height = mStaggerItemWidth;
        view.setLayoutParams(lp);
    }

    //Show empty view when list is empty
    protected void addEmptyView(int emptyHintId, PagingRecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration) {
        // getString needs the fragment attached to its activity, so no hint is shown once it is
        // detached.
        if (isAdded()) {
            String emptyString = getString(emptyHintId);
            addEmptyView(emptyString, recyclerView, itemDecoration);
        }
    }

    protected void addEmptyView(String emptyHint, PagingRecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView != null) {
            // Only an adapter with no items gets the hint; calling this while data is present does
            // nothing.
            if (recyclerView.getDataAdapter().getItemCount() <= 0) {
                // Inflated against the recycler view for its layout params but not attached to it;
                // the adapter shows it as its header instead.
                mEmptyView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.empty_list_layout, recyclerView, false);
                mTvEmpty = (TextView)mEmptyView.findViewById(R.id.tv_empty_list);
                mTvEmpty.setText(emptyHint);
                recyclerView.getDataAdapter().setHeaderView(mEmptyView);
                // The caller's decoration is dropped while the hint is shown, and removeEmptyView
                // adds it back.
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
            }
        }
    }

    //Remove empty view when has data
    protected void removeEmptyView(PagingRecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView != null && mEmptyView != null) {
            if (itemDecoration != null) {
                // Removing before adding keeps the decoration from being attached twice when it
                // was never removed.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.getDataAdapter().removeHeader();
            // Clearing the field makes a second call a no-op until addEmptyView shows the hint
            // again.
            mEmptyView = null;
        }
    }

    protected void notifyShareSuccess() {
        // Sends the share-success notice through ApiClientHelper.getApi, parsed as FreeGiftItem,
        // with this fragment as the last argument. Subclasses pass the same object to
        // ApiClientHelper.dequeue in onDestroy.
        ApiClientHelper.getApi(ApiSetting.notifyShareSuccess(false),
                new TypeToken<FreeGiftItem>() {
                },
                new Response.Listener<ApiResult<FreeGiftItem>>() {
                    @Override
                    public void onResponse(ApiResult<FreeGiftItem> response) {
                        if (response.success) {

                        } else {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, this);
    }
}
