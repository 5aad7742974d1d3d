/*
 * Abstract base for one HTTP request: subclasses supply path, method, message type and body, while
 * the base keeps a request id and builds headers from it. getReqHeader sets the shared headers
 * first and then lets addCustomHeaders add or override entries.
 */
package com.sellevo.mocon.core.presenter.nativerequest;

import android.os.Bundle;

import com.sellevo.mocon.core.httpservice.http.HttpUtils;
import com.sellevo.mocon.core.httpservice.http.iinterface.IHttpConnectOperation;
import com.sellevo.mocon.core.httpservice.util.RequestInfoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class NativeRequest implements Serializable,Cloneable  {
	private static final long serialVersionUID = 1L;
	//请求ID
	private long mReq_Id;
	/**
	 * Reused by every getReqHeader call; Object.clone copies fields shallowly, so a clone shares
	 * this map with its source.
	 */
	private final Map<String, String> mHeaders = new HashMap<>();
	

	public long getmReq_Id() {
		return mReq_Id;
	}
	public void setmReq_Id(long mReq_Id) {
		this.mReq_Id = mReq_Id;
	}

	abstract public String getRequestURL();
	
	public String getPostEntity() {
		return null;
	}
	
	// 设置自定义报文头
	protected void addCustomHeaders(Map<String, String> customHeaders) {

	}
	
	// 返回自定义后缀
	public String getCustomSuffix() {
		return null;
	}
	
	abstract public IHttpConnectOperation.HttpRequestType getRequestType();

	public abstract RequestInfoUtil.REQUEST_MSG_TYPE getRequestMsgType();

	// 获取用户请求参数信息，对请求进行组装
	abstract public String getRequestEntity();

	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
	
	public abstract void setRequestParams(Bundle data);

	// 整个首部
	public final Map<String, String> getReqHeader() {
		// Clearing first drops entries left by an earlier call or a clone; the hook runs last, so
		// a subclass can replace X-Serialnum or X-Client-Hash.
		mHeaders.clear();
		String idStr = Long.toString(this.mReq_Id);
		mHeaders.put("X-Serialnum", idStr);
		mHeaders.put("X-Client-Hash", HttpUtils.buildClientHash(idStr));
		addCustomHeaders(mHeaders);
		return mHeaders;
	}
}
