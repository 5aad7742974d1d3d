/*
 * Lists the user's recharge history in a PagingRecyclerView: either self deposits or bonus grants,
 * depending on the int passed under DEPOSIT_RECORD_TYPE. The list drives the flow through the
 * SampleActionListener callbacks. fetchData turns the record type into a way string and calls
 * getRecord, whose handlers feed dataFetchDone or dataFetchFail and show or drop the empty hint.
 * createItemViewHolder and bindData render each DepositRecordItem. Every request gets this
 * fragment as its last argument, and onDestroy passes the same object to ApiClientHelper.dequeue.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.utils.CalendarUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.DepositRecordItem;

import java.util.ArrayList;

public class DepositRecordFragment extends BaseFragment implements PagingRecyclerView.SampleActionListener{

    /**
     * Way strings sent to ApiSetting.getDepositHistory; fetchData picks one from RECORD_TYPE.
     */
    public static final String BONUS_REWARD = "present_recharge";
    public static final String SELF_DEPOSIT = "initiative_recharge";
    public static final String DEPOSIT_RECORD_TYPE = "record_sort";

    public static final int RECORD_TYPE_DEPOSIT = 0;
    public static final int RECORD_TYPE_BONUS = 1;

    /**
     * Starts as the deposit type, so a fragment created without arguments lists self deposits.
     */
    private int RECORD_TYPE = RECORD_TYPE_DEPOSIT;
    private PagingRecyclerView mRecyclerView;
    /**
     * Hint shown when a successful fetch returns no records; onCreateView swaps it for the bonus
     * type.
     */
    private int mEmptyStringId = R.string.no_list_recharge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
        Bundle bd = getArguments();
        if (bd != null) {
            // A bundle without the key yields -1, which matches neither type. fetchData then sends
            // an empty way, and bindData leaves the amount unset.
            RECORD_TYPE = bd.getInt(DEPOSIT_RECORD_TYPE, -1);
            if (RECORD_TYPE == RECORD_TYPE_BONUS) {
                mEmptyStringId = R.string.no_list_send;
            }
        }
        mRecyclerView = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
        if (mRecyclerView != null) {
            mRecyclerView.isShowNotNoMore = false;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Registers this fragment as the list's action listener, with 20 as the second
            // argument.
            mRecyclerView.init(DepositRecordFragment.this, 20);
        }
        return parentView;
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // Any RECORD_TYPE other than the two constants keeps way empty.
        String way = "";
        switch (RECORD_TYPE) {
            case RECORD_TYPE_DEPOSIT:
                way = SELF_DEPOSIT;
                break;
            case RECORD_TYPE_BONUS:
                way = BONUS_REWARD;
                break;
            default:
                break;
        }
        getRecord(way);
    }

    @Override
    public RecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.deposit_record_item, null);
        RecordViewHolder holder = new RecordViewHolder(v);
        return holder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object item) {
        RecordViewHolder rvh = (RecordViewHolder)viewHolder;
        DepositRecordItem recordItem = (DepositRecordItem)item;
        // The amount stays empty, and the view keeps its previous text, when the type is unknown
        // or a bonus record has 0 or fewer complimentary coins.
        String depositAmount = "";
        if (recordItem != null) {
            switch (RECORD_TYPE) {
                case RECORD_TYPE_DEPOSIT:
                    depositAmount = String.valueOf(recordItem.goldCoins);
                    break;
                case RECORD_TYPE_BONUS:
                    int complimentaryGoldCoins = recordItem.complimentaryGoldCoins;
                    if (complimentaryGoldCoins > 0) {
                        depositAmount = String.valueOf(complimentaryGoldCoins);
                    }
                    break;
                default:
                    break;
            }
            if (!StringUtil.isNullOrEmpty(depositAmount)) {
                rvh.tv_amount.setText(depositAmount);
            }

            // Platform 1 picks R.string.alipay and 2 picks R.string.app_wx. Any other value, e.g.
            // 3, keeps the alipay default.
            int stringId = R.string.alipay;
            int platForm = recordItem.payPlatform;
            switch (platForm) {
                case 1:
                    stringId = R.string.alipay;
                    break;
                case 2:
                    stringId = R.string.app_wx;
                    break;
                default:
                    break;
            }
            // A non-empty displayName wins over the platform label.
            if (!StringUtil.isNullOrEmpty(recordItem.displayName)) {
                rvh.tv_way.setText(recordItem.displayName);
            }
            else {
                rvh.tv_way.setText(stringId);
            }

            // gmtCreate is formatted by CalendarUtil.getFormatTime, not by the inherited sdf.
            rvh.tv_date.setText(CalendarUtil.getFormatTime(recordItem.gmtCreate));
        }
    }

    /**
     * Holds the three text views of one row, looked up once when the holder is created.
     */
    class RecordViewHolder extends BaseRvAdapter.SampleViewHolder {

        TextView tv_amount;
        TextView tv_date;
        TextView tv_way;
        public RecordViewHolder(View v) {
            super(v);
            tv_amount = (TextView)v.findViewById(R.id.tv_deposit_amount);
            tv_date = (TextView)v.findViewById(R.id.tv_deposit_date);
            tv_way = (TextView)v.findViewById(R.id.tv_pay_way);
        }
    }

    private void getRecord(String way) {
        ApiClientHelper.getApi(ApiSetting.getDepositHistory(way),
                new TypeToken<ArrayList<DepositRecordItem>>() {},
                new Response.Listener<ApiResult<ArrayList<DepositRecordItem>>>() {
                    @Override
                    public void onResponse(ApiResult<ArrayList<DepositRecordItem>> response) {
                        if (response.success) {
                            ArrayList<DepositRecordItem> depositRecords = response.getResult();
                            // Non-empty results first drop any hint left by an earlier empty or
                            // failed fetch, then go to the list.
                            if (depositRecords != null && depositRecords.size() > 0) {
                                removeEmptyView(mRecyclerView, null);
                                mRecyclerView.dataFetchDone(depositRecords);
                            }
                            else {
                                // dataFetchDone runs first so that addEmptyView, which only adds
                                // the hint while the adapter reports no items, checks the adapter
                                // after the list has handled the empty result.
                                mRecyclerView.dataFetchDone(null);
                                addEmptyView(mEmptyStringId, mRecyclerView, null);
                            }
                        }
                        else {
                            // Server failures and network errors share the generic hint, unlike
                            // the type-specific hint used for an empty success.
                            mRecyclerView.dataFetchFail(response.getMsg());
                            addEmptyView(R.string.no_list_common, mRecyclerView, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRecyclerView.dataFetchFail(error.getMessage());
                addEmptyView(R.string.no_list_common, mRecyclerView, null);
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this fragment to dequeue, the same object each getApi call in this class was
        // given.
        ApiClientHelper.dequeue(this);
    }
}
