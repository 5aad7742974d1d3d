package com.sellevo.mocon.location;

import com.sellevo.mocon.model.LocationInfo;

/**
 * 定位结果回调
 */
public interface LocationListener {

    void onSuccess(LocationInfo info);

    void onFailure(int errorCode, String errorMessage);
}
