package com.sellevo.mocon.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.sellevo.mocon.core.application.BaseApplication;
import com.sellevo.mocon.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务（百度定位的封装）：start() 定位一次，结果交给监听者并保存，getLocationResult() 取最近一次结果
 */
public class LocationService implements BDLocationListener {

    private static LocationService sInstance;

    private LocationClient mClient;
    private final List<LocationListener> mListeners = new ArrayList<>();
    private LocationInfo mLocationResult;

    public static synchronized LocationService getInstance() {
        if (sInstance == null) {
            sInstance = new LocationService();
        }
        return sInstance;
    }

    private LocationService() {
    }

    public void start(LocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mClient == null) {
            mClient = new LocationClient(BaseApplication.getInstance());
            mClient.registerLocationListener(this);
        }
        mClient.start();
    }

    public void stop() {
        mListeners.clear();
        if (mClient != null) {
            mClient.stop();
        }
    }

    /** 最近一次定位结果，未定位成功时为 null */
    public LocationInfo getLocationResult() {
        return mLocationResult;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        List<LocationListener> listeners = new ArrayList<>(mListeners);
        if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation
                && location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeOffLineLocation)) {
            int code = location == null ? BDLocation.TypeCriteriaException : location.getLocType();
            for (LocationListener l : listeners) {
                l.onFailure(code, "定位失败");
            }
            return;
        }
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.setProvince(location.getProvince());
        info.setCity(location.getCity());
        info.setAddr(location.getAddrStr());
        mLocationResult = info;
        for (LocationListener l : listeners) {
            l.onSuccess(info);
        }
    }
}
