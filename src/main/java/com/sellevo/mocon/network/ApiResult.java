/*
 * Turns a parsed JSON response object into a status code, a message and a typed result. The
 * constructor reads "errorCode" and "errorMessage" and, for a fixed set of codes, calls
 * BaseActivity.onLogoutToLogin before doing anything else. Only when the code is OK does it
 * convert "data": boxed primitives and String are read directly, and any other type is built by
 * Gson from the text of a JSONObject or JSONArray. msgJson keeps the data text. The success flag
 * is derived from the final code.
 */
package com.sellevo.mocon.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.activity.BaseActivity;
import com.sellevo.mocon.core.utils.HBLog;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 code
 提示：
0，   					表示成功; 					可以进入业务逻辑
-10002, 				json解析错误
 */
public class ApiResult<T> {
	public final static int OK = 0;
    public final static int ERROR_CODE_DATA_NOT_FOUND = -1100;//没有数据
	public final static int ERROR_CODE_DATA_ERR = -10002;//返回数据格式错误;
	public static final String ERROR_DATA_FORMAT = "错误的数据格式";
	
	/**
	 * Becomes false at the end of the constructor for any nonzero code, including the -10002
	 * format error; setSuccess can change it without touching code.
	 */
	public Boolean success = true;

	private Integer code = OK;
	private String msg = "";
	private T result;
	private static Gson gson = new Gson();

	// data 字段的原始 JSON 文本
	private String msgJson;

	public String getMsgJson() {
		return msgJson;
	}

	public ApiResult() {

	}

	public ApiResult(JSONObject response, TypeToken<T> classOfT) {
		try {
			// With no "errorCode" key, code stays OK, so the response is treated as a success.
			if (response.has("errorCode")) {
				code = response.getInt("errorCode");
				if (code != ApiResult.OK) {
					if (response.has("errorMessage")) {
						msg = response.getString("errorMessage");
					}
					// 这些错误码需要退出并重新登录
					if (code == 100007 || code == 100000 || code == 100019 || code == 100009) {
						BaseActivity.onLogoutToLogin(msg);
					}
				}
			}
			if (this.code == ApiResult.OK) {
				try {
					Class<? super T> type = classOfT.getRawType();
					if (response.has("data") && Object.class != type) {
						Object obj= null;
						Object o = response.get("data");
						// This is set before conversion so the raw data text survives if
						// conversion throws.
						msgJson = o.toString();
						if (Boolean.class == type) {
							obj = response.getBoolean("data");
							this.result = (T) obj;
						} else if (String.class == type) {
							obj = response.getString("data");
							// An empty string, e.g. {"data":""}, leaves result null.
							if(obj != null && !"".equals(obj.toString())){
								this.result = (T) obj;
							}
						} else if (Integer.class == type) {
							obj = response.getInt("data");
							this.result = (T) obj;
						} else if (Double.class == type) {
							obj = response.getDouble("data");
							this.result = (T) obj;
						} else if (Long.class == type) {
							obj = response.getLong("data");
							this.result = (T) obj;
						} else{
							// A scalar "data" value for a model type leaves obj null, so result
							// stays null.
							if(o instanceof JSONObject){
								obj = response.getJSONObject("data");
							}else if(o instanceof JSONArray){
								obj = response.getJSONArray("data");
							}
							if (classOfT != null && obj != null) {
								this.result = gson.fromJson(obj.toString(), classOfT.getType());
							}
						}
						if (obj != null) {
							msgJson = obj.toString();
						}
					}
				} catch (Exception e) {
					// Conversion failures are only logged: code stays OK and success stays true,
					// with result possibly null.
					HBLog.e("ApiResult", e.getMessage());
				}
			}
		} catch (Exception e) {
			// For example, a non-integer "errorCode" makes getInt throw and lands here.
			this.code = ERROR_CODE_DATA_ERR;
			this.msg = ERROR_DATA_FORMAT;
		}

		if (this.code != 0) {
			success = false;
		}
	}

	private T testDefault(String string) {
		Gson gson = new Gson();
		result = gson.fromJson(string, new TypeToken<T>() {
		}.getType());
		return result;
	}

	private T test(String string, TypeToken<T> reportType) {
		Gson gson = new Gson();
		result = gson.fromJson(string, reportType.getType());
		return result;
	}
	
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public Boolean getSuccess() {
		return this.success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}
}
