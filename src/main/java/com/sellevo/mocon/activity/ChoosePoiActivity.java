/*
 * Lets the user pick a nearby point of interest from the Baidu map SDK and hands it back to the
 * calling screen. onCreate builds the list first, then starts a one-shot location fix. The fix is
 * stored in mLatLng and reverse-geocoded, and the points of interest that come back fill the
 * adapter. Typing in the search box runs a keyword search around that same coordinate and replaces
 * the list. Tapping a row returns the chosen PoiInfo as the activity result and closes the screen.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.location.LocationListener;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LocationInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChoosePoiActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    PoiAdapter mPoiAdapter;

    Button mBtnSearchDelete;
    
    EditText mEtSearchInput;
    

    GeoCoder mGeoCoder;
    PoiSearch mPoiSearch;

    /**
     * Opens the picker with request code 10002; the caller's onActivityResult gets RESULT_OK and
     * the PoiInfo extra when a row is tapped.
     */
    public static void showChoosePoiActivity(Activity activity) {
        Intent intent = new Intent(activity, ChoosePoiActivity.class);
        activity.startActivityForResult(intent, 10002);
    }

    /**
     * Fragment form of the launcher, so the result goes to the fragment's onActivityResult under
     * the same request code 10002.
     */
    public static void showChoosePoiActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ChoosePoiActivity.class);
        fragment.startActivityForResult(intent, 10002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_poi);

        // initUI must run before initData because the search listeners call mPoiAdapter.setData,
        // which needs the adapter to exist.
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in initData.
        mGeoCoder.destroy();
    }

    private void initData() {
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(mOnGetPoiSearchResultListener);

        locate();
    }

    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Gets the points of interest around the located coordinate; a null list reaches
            // setData, which turns it into an empty one.
            List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
            mPoiAdapter.setData(reverseGeoCodeResult.getPoiList());
        }
    };

    OnGetPoiSearchResultListener mOnGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A keyword search result replaces whatever list is shown, including the
            // reverse-geocode list.
            mPoiAdapter.setData(poiResult.getAllPoi());
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    
    /**
     * Stays null until the first location success, and keyword searches are skipped while it is
     * null.
     */
    LatLng mLatLng;


    private void locate() {
        LocationService.getInstance().start(new LocationListener() {
            @Override
            public void onSuccess(LocationInfo info) {
                mLatLng = new LatLng(info.getLatitude(), info.getLongitude());

                // The reverse-geocode answer arrives asynchronously in
                // mOnGetGeoCoderResultListener, which fills the list.
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));

                // Stops location after the first fix, so the search centre is fixed for the life
                // of the screen.
                LocationService.getInstance().stop();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // After a failure mLatLng stays null, so the list stays empty and typing starts no
                // search.
                LocationService.getInstance().stop();
            }
        });
    }

    private void initUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        mPoiAdapter = new PoiAdapter();
        mRecyclerView.setAdapter(mPoiAdapter);
        
        mBtnSearchDelete = (Button) findViewById(R.id.btn_search_delete);
        mBtnSearchDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                ChoosePoiActivity.this.finish();
            }
        });
        
        mEtSearchInput = (EditText) findViewById(R.id.et_search_input);
        mEtSearchInput.addTextChangedListener(mTextWatcher);
    }
    
    TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Without a located coordinate there is no centre for the nearby search.
            if (mLatLng == null) {
                return;
            }
            // Every edit, including clearing the box, sends a new search with the current text
            // within a radius of 1000 metres of the fix.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mLatLng).keyword(s.toString()).radius(1000));
        }
    };

    class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> {

        List<com.baidu.mapapi.search.core.PoiInfo> poiInfos = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, and replaces null with an empty list so
         * getItemCount and getItem never see null.
         */
        public void setData(List<com.baidu.mapapi.search.core.PoiInfo> list) {
            if (null == list) {
                poiInfos = new ArrayList<>();
            } else {
                this.poiInfos = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PoiViewHolder(LayoutInflater.from(ChoosePoiActivity.this).inflate(R.layout.item_poi, null));
        }

        @Override
        public void onBindViewHolder(PoiViewHolder holder, final int position) {

            final com.baidu.mapapi.search.core.PoiInfo poiInfo = getItem(position);
            holder.tvPoiName.setText(poiInfo.name);
            holder.tvPoiAddress.setText(poiInfo.address);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row again by the position bound at this point, before building the
                    // result.
                    com.baidu.mapapi.search.core.PoiInfo poiInfo = getItem(position);
                    ToastUtil.displayShortToastMsg(ChoosePoiActivity.this, poiInfo.name);
                    
                    Intent intent = new Intent();
                    // The extra key is the simple class name "PoiInfo", so the caller must read
                    // the result under that same key.
                    intent.putExtra(com.baidu.mapapi.search.core.PoiInfo.class.getSimpleName(), poiInfo);
                    setResult(RESULT_OK, intent);
                    
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero after a null or empty result, which leaves the list blank.
            return poiInfos.size();
        }

        public com.baidu.mapapi.search.core.PoiInfo getItem(int position) {
            return poiInfos.get(position);
        }

        class PoiViewHolder extends RecyclerView.ViewHolder {

            TextView tvPoiName;

            TextView tvPoiAddress;

            TextView tvNoPoi;

            public PoiViewHolder(View itemView) {
                super(itemView);
                // Looks up the name and address views inside the inflated item_poi row.
                tvPoiName = (TextView) itemView.findViewById(R.id.tv_poi_namme);
                tvPoiAddress = (TextView) itemView.findViewById(R.id.tv_poi_address);
            }
        }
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
