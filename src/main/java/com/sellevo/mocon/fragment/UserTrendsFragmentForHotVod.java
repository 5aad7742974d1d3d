/*
 * Shows a refreshable list of trends built from the monthly video ranking. fetchData requests the
 * rank list with "month", "video" and "trend" arguments, then unwraps each RankBoard entry's
 * extObj into a plain Trend list. That list is handed to the list UI inherited from
 * UserTrendsFragment.
 */
package com.sellevo.mocon.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.RankBoard;

import java.util.ArrayList;

/**
 * 热门精选
 */

public class UserTrendsFragmentForHotVod extends UserTrendsFragment {

    @Override
    public boolean showDelBtn() {

        return false;
    }

    @Override
    public boolean showUserInfo() {
        return true;
    }

    @Override
    public boolean showFollowBtn() {

        return false;
    }

    @Override
    public boolean canRefresh() {

        return true;
    }

    @Override
    public void fetchData(int start, int pageSize) {

        String url;
        url = ApiSetting.getrank(start, pageSize, "month", "video", "trend");
        ApiClientHelper.getApi(url, new TypeToken<ArrayList<RankBoard<Trend>>>() {
        }, new Response.Listener<ApiResult<ArrayList<RankBoard<Trend>>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<RankBoard<Trend>>> result) {

                if (!result.success) {
                    mRecyclerView.dataFetchFail(result.getMsg());
                    ToastUtil.displayLongToastMsg(getContext(),result.getMsg());
                } else {
                    ArrayList<Trend> trends = new ArrayList<>();
                    // When the result is not an ArrayList, for example null, ranks stays null and
                    // an empty list is passed to dataFetchDone.
                    ArrayList<RankBoard<Trend>> ranks = (result.getResult() instanceof ArrayList) ? (ArrayList<RankBoard<Trend>>) result.getResult() : null;
                    if(ranks!= null) {
                        for (RankBoard<Trend> rankBoard : ranks) {
                            // Each entry's extObj is added as is, in the rank order the server
                            // returns.
                            trends.add(rankBoard.extObj);
                        }
                    }
                    mRecyclerView.dataFetchDone(trends);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtil.displayShortToastMsg(getContext(),"网络不给力");
                mRecyclerView.dataFetchFail("网络不给力");
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the rank request tagged with this fragment in fetchData.
        ApiClientHelper.dequeue(this);
    }
}
