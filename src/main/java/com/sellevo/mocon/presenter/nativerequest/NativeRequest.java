/*
 * Base for HTTP requests passed to the service. Subclasses fill their fields from a Bundle and
 * supply the URL, method, packing type and body. This class holds the request id and derives the
 * headers from it. It is Serializable and Cloneable, so AbsPresenter can send a copy.
 */
package com.sellevo.mocon.presenter.nativerequest;

import android.os.Bundle;

import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.httpservice.http.iinterface.IHttpConnectOperation;
import com.sellevo.mocon.httpservice.util.RequestInfoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求实体类 基本请求上行参数，由框架层填充。 请求参数从 Bundle 中获取。
 * 
 */
public abstract class NativeRequest implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Set by AbsPresenter from its timestamp sequence; it feeds both id headers.
     */
    private long mReq_Id;

    /** http 头中的参数 */
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    public long getmReq_Id() {
        return mReq_Id;
    }

    public void setmReq_Id(long mReq_Id) {
        this.mReq_Id = mReq_Id;
    }

    // ///////////////要子类重写的////////////////////////////////////////
    /**
     * 设置请求参数. 需要子类重写
     * 
     * @param b
     */
    public abstract void setRequestParams(Bundle b);

    /**
     * 返回url路径
     * 
     * @return
     */
    public abstract String getRequestURL();

    /**
     * 返回请求类型
     * 
     */
    public abstract IHttpConnectOperation.HttpRequestType getRequestType();
    
    /**
     * post请求实体
     * @return
     */
    public String getPostEntity() {
        return null;
    }

    /**
     * 设置请求头
     * 
     * @param headers
     *            key=>value 类型请求头
     */
    protected void addCustomHeaders(Map<String, String> headers) {
    }

    // ///////////////////基础功能///////////////////////////

    /**
     * 请求数据打包的方式
     * 
     * @return
     */
    public abstract RequestInfoUtil.REQUEST_MSG_TYPE getRequestMsgType();

    /**
     * 服务请求实体
     * 
     * @return
     */
    public abstract String getRequestEntity();

    /**
     * url后边的自定义后缀
     * 
     * @return
     */
    public String getCustomSuffix() {
        return null;
    }

    /**
     * Rebuilds the same map on every call: the id goes in X-Serialnum, a hash of the id from
     * HttpUtils goes in X-Client-Hash, then subclass headers are added, and these can overwrite
     * either. The same instance is returned each time, so a caller keeping the headers must copy
     * them before the next call.
     */
    public final Map<String, String> getReqHeader() {
        mHeaders.clear();
        String reqId = Long.toString(mReq_Id);
        mHeaders.put("X-Serialnum", reqId);
        mHeaders.put("X-Client-Hash", HttpUtils.buildClientHash(reqId));
        
        addCustomHeaders(mHeaders);

        return mHeaders;
    }

    /**
     * Object.clone is shallow, so a clone shares mHeaders with its source; getReqHeader on either
     * clears and refills that one map.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
