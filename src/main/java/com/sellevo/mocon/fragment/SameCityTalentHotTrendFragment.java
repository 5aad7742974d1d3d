/*
 * Lists trend posts ranked for the user's current city. It reuses the UserTrendsFragment list with
 * the delete and follow buttons hidden, user info shown and refresh enabled. fetchData gets the
 * city from LocationService once and keeps it in currentCity for later pages. It posts the paging
 * parameters as JSON to the rank-list endpoint and unwraps each RankBoard entry's extObj into a
 * Trend list that it hands to mRecyclerView. Failures are reported to the list and also show a
 * generic empty message.
 */
package com.sellevo.mocon.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.RankBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按城市分的本地达人推荐贴子
 */
public class SameCityTalentHotTrendFragment extends UserTrendsFragment {
    /**
     * Empty until a location lookup yields a city; once set, later pages and refreshes reuse it
     * without asking LocationService again.
     */
    private String currentCity = "";

    @Override
    public boolean showDelBtn(){
        return false;
    }

    @Override
    public boolean showUserInfo(){
        return true;
    }

    @Override
    public boolean showFollowBtn(){
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void allDataFetchDoneStart() {
        addEmptyView(R.string.same_city_no_trend, mRecyclerView, null);
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // The location is queried only while no city is cached.
        if (StringUtil.isNullOrEmpty(currentCity)) {
            LocationInfo info = LocationService.getInstance().getLocationResult();
            if (info != null) {
                currentCity = info.getCity();
            }
            // With no city the location hint is shown, but the request below still goes out with
            // an empty city.
            if (StringUtil.isNullOrEmpty(currentCity)) {
                addEmptyView(R.string.can_not_get_location, mRecyclerView, null);
            }
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("city", currentCity);
        params.put("rankType", 1);
        // limit and offset come straight from the list, so start 20 and pageSize 10 ask for 10
        // entries after the first 20.
        params.put("limit", pageSize);
        params.put("offset", start);
        params.put("cycleType", 1);

        ApiClientHelper.postApi(ApiSetting.getMoconRankList(), new TypeToken<ArrayList<RankBoard<Trend>>>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<ArrayList<RankBoard<Trend>>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<RankBoard<Trend>>> result) {
                // When the server marks the reply unsuccessful, its message goes to the list as a
                // failure.
                if (!result.success) {
                    mRecyclerView.dataFetchFail(result.getMsg());
                    addEmptyView(R.string.no_list_common, mRecyclerView, null);
                } else {
                    ArrayList<Trend> trends = new ArrayList<Trend>();
                    ArrayList<RankBoard<Trend>> ranks = null;
                    // The instanceof check keeps a non-list result from being cast; ranks then
                    // stays null and an empty list is delivered.
                    if (result.getResult() instanceof ArrayList) {
                        ranks = (ArrayList<RankBoard<Trend>>) result.getResult();
                    }
                    if (ranks != null && ranks.size() > 0) {
                        removeEmptyView(mRecyclerView, null);
                        for (RankBoard<Trend> rankBoard : ranks) {
                            trends.add(rankBoard.extObj);
                        }
                    }
                    // When nothing came back, an empty list is passed rather than null, and the
                    // empty view is left in place.
                    mRecyclerView.dataFetchDone(trends);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                addEmptyView(R.string.no_list_common, mRecyclerView, null);
                mRecyclerView.dataFetchFail(R.string.internet_error);
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops requests still queued for this fragment, matching the fragment passed as the last
        // argument to postApi.
        ApiClientHelper.dequeue(this);
    }
}
