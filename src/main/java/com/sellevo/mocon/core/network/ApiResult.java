/*
 * Turns a server reply of the form {"errorCode":..., "errorMessage":..., "data":...} into a code,
 * a message, a success flag and a typed result. The JSON constructor reads the error fields first
 * and parses data only when the code is 0, choosing the conversion from the raw class of the
 * TypeToken. A missing errorCode counts as 0, and the JSON constructor leaves success true only
 * when the code is 0.
 */
package com.sellevo.mocon.core.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.utils.HBLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简述 返回结果解析类
 * 详述 The class to recognize data of result.
 */
public class ApiResult<T> {
    /**
     * Of these constants, only OK and ERROR_CODE_DATA_ERR are assigned inside this class.
     */
    public final static int OK = 0; //成功返回
    public final static int ERROR_CODE_INSUFFICIENT_BALANCE = 880002; //余额不足
    public final static int ERROR_CODE_DATA_NOT_FOUND = -1100; //查数据没有查到
    public final static int ERROR_CODE_DATA_ERR = -10002; //错误的数据格式
    public final static String ERROR_DATA_FORMAT = "错误的数据格式";

    /**
     * Public and defaulting to true, so an instance from the no-argument constructor reads as
     * successful until set otherwise.
     */
    public Boolean success = true; //默认返回成功
    private Integer code = OK;//0:成功 其他参考错误码
    private String msg = "";//错误消息/异常消息
    private T result;//序列化对象
    private static Gson gson = new Gson();
    /**
     * Text of the data field after conversion; stays null when data is absent, the code is nonzero
     * or the type is Object.
     */
    private String msgJson;

    public ApiResult() {
    }

    /**
     * Failures split in two. An exception while reading the error fields, including a null msg,
     * sets ERROR_CODE_DATA_ERR and ERROR_DATA_FORMAT. An exception while converting data is only
     * logged, leaving code 0 and result possibly null.
     */
    public ApiResult(JSONObject msg, TypeToken<T> type) {
        try {
            if (msg.has("errorCode")) {
                code = msg.getInt("errorCode");
                if (code != 0) {
                    //如果存在错误码和异常消息
                    if (msg.has("errorMessage")) {
                        this.msg = msg.getString("errorMessage");
                    }
                }
                // For these codes the message, still empty when errorMessage was absent, is passed
                // to UserInvalidHandler before any data handling.
                if(code == 100007
                        ||code == 100000
                        ||code == 100019
                        ||code == 100009){
                    new UserInvalidHandler().invalidHappens(this.msg);
                }
            }
            if (code == 0) {
                //解析数据
                try {
                    Class cls = type.getRawType();
                    // With TypeToken<Object> the data is skipped. For {"errorCode":0,"data":5} and
                    // TypeToken<Integer>, getInt yields 5 and msgJson becomes "5".
                    if (msg.has("data") && Object.class != cls) {
                        Object object = msg.get("data");
                        this.msgJson = object.toString();
                        if (cls == Boolean.class) {
                            object = msg.getBoolean("data");
                            result = (T) object;
                        } else if (cls == String.class) {
                            object = msg.getString("data");
                            // An empty string leaves result null, while msgJson still holds the
                            // empty text.
                            if(null!=object&&!"".equals(object.toString())) {
                                result = (T) object;
                            }
                        } else if (cls == Double.class) {
                            object = msg.getDouble("data");
                            result = (T) object;
                        } else if (cls == Long.class) {
                            object = msg.getLong("data");
                            result = (T) object;
                        } else if (cls == Integer.class) {
                            object = msg.getInt("data");
                            result = (T) object;
                        } else {
                            //对象或数组
                            if (object instanceof JSONObject) {
                                object = msg.getJSONObject("data");
                            } else if (object instanceof JSONArray) {
                                object = msg.getJSONArray("data");
                            }
                            if (null != type && null != object) {
                                result = gson.fromJson(object.toString(), type.getType());
                            }
                        }
                        if (null != object) {
                            this.msgJson = object.toString();
                        }
                    }
                }catch (Exception e){
                    HBLog.e("ApiResult", e.getMessage());
                }
            }
        } catch (Exception e) {
            code = ERROR_CODE_DATA_ERR;
            this.msg = ERROR_DATA_FORMAT;
        }
        // The Integer code unboxes here; success turns false for any nonzero code, including the
        // data-format case.
        if(code != 0){
            success = false;
        }
    }

    private T testDefault(String jsonString) {
        Gson gson = new Gson();
        result = gson.fromJson(jsonString, new TypeToken<T>() {
        }.getType());
        return result;
    }

    private T test(String jsonString, TypeToken<T> type) {
        Gson gson = new Gson();
        result = gson.fromJson(jsonString, type.getType());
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
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsgJson() {
        return msgJson;
    }
}
