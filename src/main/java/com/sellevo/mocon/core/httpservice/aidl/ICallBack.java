package com.sellevo.mocon.core.httpservice.aidl;

import android.os.Bundle;

/**
 * 请求结果回调: resultCode 为 "0" 表示成功, extra 中带请求信息与响应数据
 */
public interface ICallBack {

    void transferResponse(String resultCode, BlockParcel data, Bundle extra);
}
