package com.sellevo.mocon.core.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 服务端配置的提示语 (/tipword/listall).
 * 返回数据可为 {key: text} 对象, 或 [{key|code|name, value|content|word|text}] 数组
 */
public class TipWordUtil {

    private static final String TAG = "TipWordUtil";
    private static final String[] KEY_FIELDS = {"key", "code", "name", "tipKey"};
    private static final String[] VALUE_FIELDS = {"value", "content", "word", "text", "tipWord"};

    public interface CallBack {
        void result(String value);
    }

    private static final Map<String, String> sWords = new HashMap<>();

    /** 使用提示语: 已缓存则直接返回, 否则向服务器取; 只在有内容时回调 */
    public static void useTipWord(final String key, final CallBack callBack) {
        String cached;
        synchronized (sWords) {
            cached = sWords.get(key);
        }
        if (!StringUtil.isNullOrEmpty(cached)) {
            callBack.result(cached);
            return;
        }
        load(key, callBack, false);
    }

    /** 使用最新的提示语: 总是向服务器取, 失败时用缓存; 总会回调 (可能为 null) */
    public static void useTipWordLastNew(final String key, final CallBack callBack) {
        load(key, callBack, true);
    }

    private static void load(final String key, final CallBack callBack, final boolean always) {
        ApiClientHelper.getApi(ApiSetting.tipWordListAll(), new TypeToken<String>() {
                }, new Response.Listener<ApiResult<String>>() {
                    @Override
                    public void onResponse(ApiResult<String> result) {
                        if (result.success && result.getResult() != null) {
                            parse(result.getResult());
                        }
                        deliver(key, callBack, always);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HBLog.w(TAG, "tip words failed: " + error);
                        deliver(key, callBack, always);
                    }
                }, TAG);
    }

    private static void deliver(String key, CallBack callBack, boolean always) {
        String value;
        synchronized (sWords) {
            value = sWords.get(key);
        }
        if (callBack != null && (always || !StringUtil.isNullOrEmpty(value))) {
            callBack.result(value);
        }
    }

    static void parse(String json) {
        Map<String, String> words = new HashMap<>();
        try {
            String text = json.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String k = firstOf(item, KEY_FIELDS), v = firstOf(item, VALUE_FIELDS);
                    if (k != null) {
                        words.put(k, v);
                    }
                }
            } else if (text.startsWith("{")) {
                JSONObject obj = new JSONObject(text);
                for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                    String k = it.next();
                    words.put(k, obj.isNull(k) ? null : obj.optString(k));
                }
            }
        } catch (JSONException e) {
            HBLog.e(TAG, "bad tip words: " + e.getMessage());
            return;
        }
        synchronized (sWords) {
            sWords.putAll(words);
        }
    }

    private static String firstOf(JSONObject item, String[] names) {
        for (String n : names) {
            if (item.has(n) && !item.isNull(n)) {
                return item.optString(n);
            }
        }
        return null;
    }
}
