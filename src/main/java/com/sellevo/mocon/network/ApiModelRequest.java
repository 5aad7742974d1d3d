package com.sellevo.mocon.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.core.utils.HBLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request whose body and content type are fixed once in the constructor. The response is
 * turned into T according to the TypeToken's raw type.
 */
public class ApiModelRequest<T> extends Request<T> {
	private static final String TAG = "ApiModelRequest";
	protected static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE_JSON = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);
	
	private static Gson gson = new Gson();
	
	protected final Response.Listener<T> mListener;
	private TypeToken<T> mResultType;
	protected final ResponseDealListener<T> mResponseDealListener;

	private String contentType;
	private String mRequestBody;
	private Map mRequestMapParams;

	private Map<String, String> customHeaders;

	/**
	 * 处理回调业务接口
	 */
	public interface ResponseDealListener<T> {
		void onResponseDeal(T response);
	}

	/**
	 * Creates a new request with the given method for result type.
	 *
	 * @param url URL to fetch the string at
	 * @param resultType For Gson
	 * @param listener Listener to receive the String response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public ApiModelRequest(String url, TypeToken<T> resultType, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, resultType, null, listener, errorListener);
	}

	/**
	 * Creates a new request with the given method for result type.
	 *
	 * @param url URL to fetch the string at
	 * @param resultType For Gson
	 * @param responseDealListener 对返回结果进行业务逻辑处理
	 * @param listener Listener to receive the String response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public ApiModelRequest(String url, TypeToken<T> resultType, ResponseDealListener<T> responseDealListener,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, resultType, null, responseDealListener, listener, errorListener);
	}

	/**
	 * Creates a new request with the given method for result type.
	 *
	 * @param method the HTTP method to use
	 * @param url URL to fetch the string at
	 * @param resultType For Gson
	 * @param listener Listener to receive the String response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public ApiModelRequest(int method, String url, TypeToken<T> resultType, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(method, url, resultType, null, listener, errorListener);
	}

	/**
	 * Creates a new request with the given method for result type.
	 *
	 * @param method the HTTP method to use
	 * @param url URL to fetch the string at
	 * @param resultType For Gson
	 * @param responseDealListener 对返回结果进行业务逻辑处理
	 * @param listener Listener to receive the String response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public ApiModelRequest(int method, String url, TypeToken<T> resultType, ResponseDealListener<T> responseDealListener,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, resultType, null, responseDealListener, listener, errorListener);
	}

	/**
	 * Creates a new request with the given method for result type.
	 *
	 * @param method the HTTP method to use
	 * @param url URL to fetch the string at
	 * @param resultType For Gson
	 * @param requestBody use for post method
	 * @param responseDealListener 对返回结果进行业务逻辑处理
	 * @param listener Listener to receive the String response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public ApiModelRequest(int method, String url, TypeToken<T> resultType, Object requestBody,
			ResponseDealListener<T> responseDealListener, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mResultType = resultType;
		mListener = listener;
		mResponseDealListener = responseDealListener;

		// Body rules by type. JSONObject or JSONArray is sent as JSON text. A Map is sent as form
		// parameters through getParams. A String is sent as JSON only if it parses as JSON.
		// Anything else is sent as its toString() with the form content type. null gets the form
		// content type and no body of its own.
		if (requestBody != null) {
			contentType = PROTOCOL_CONTENT_TYPE_JSON;
			if (requestBody instanceof JSONObject) {
				mRequestBody = requestBody.toString();
			} else if (requestBody instanceof JSONArray) {
				mRequestBody = requestBody.toString();
			} else if (requestBody instanceof Map) {
				// mRequestBody stays null, so getBody falls back to Volley's form encoding of
				// getParams().
				mRequestMapParams = (Map) requestBody;
				contentType = PROTOCOL_CONTENT_TYPE;
			} else if (requestBody instanceof String) {
				mRequestBody = (String) requestBody;

				// A String that is neither a JSON object nor an array, such as "a=1&b=2", is
				// labelled as form data. It is still sent as the raw text.
				try {
					new JSONObject(mRequestBody);
				} catch (JSONException e1) {
					try {
						new JSONArray(mRequestBody);
					} catch (JSONException e2) {
						contentType = PROTOCOL_CONTENT_TYPE;
					}
				}
			} else {
				mRequestBody = requestBody.toString();
				contentType = PROTOCOL_CONTENT_TYPE;
			}
		} else {
			contentType = PROTOCOL_CONTENT_TYPE;
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> parsedResponse;
		try {
			String jsonString =
				new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

			Object result = null;
			// String, JSONObject and JSONArray are built directly. Any other type goes through
			// Gson with the full generic type, so List<Foo> keeps its element type.
			Class<? super T> rawType = mResultType.getRawType();
			if (String.class == rawType) {
				result = jsonString;
			} else if (JSONObject.class == rawType) {
				result = new JSONObject(jsonString);
			} else if (JSONArray.class == rawType) {
				result = new JSONArray(jsonString);
			} else {
				result = gson.fromJson(jsonString, mResultType.getType());
			}

			// Runs before headers are saved and before delivery. If parsing throws, neither the
			// listener nor saveResponseParams runs.
			if (mResponseDealListener != null) {
				mResponseDealListener.onResponseDeal((T) result);
			}

			saveResponseParams(response);

			parsedResponse = Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsedResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			parsedResponse = Response.error(new ParseError(je));
		}

		return parsedResponse;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBodyContentType() {
		return contentType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] bodyByte = null;
		try {
			// When there is no string body, Volley encodes getParams() as form data. If the params
			// are null, no body is sent.
			bodyByte = mRequestBody == null ? super.getBody() : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
				mRequestBody, PROTOCOL_CHARSET);
		}
		return bodyByte;
	}

	/**
	 * @return the form parameters for the request body.
	 */
	protected Map<String, String> getParams() throws AuthFailureError {
		return mRequestMapParams;
	}

	/**
	 * 设置用户自定义请求头
	 * @param headers
	 */
	public void setCustomHeaders(Map<String, String> headers) {
		customHeaders = headers;
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Custom headers replace the defaults entirely; they are not merged with them.
		return customHeaders != null ? customHeaders : super.getHeaders();
	}

	public void saveResponseParams(NetworkResponse response) {
		if (response == null || response.headers == null || response.headers.size() == 0) {
			return;
		}

		Map<String, String> headers = response.headers;

		if (headers.containsKey("Set-Cookie")) {
			parseJsessionId(headers.get("Set-Cookie"));
		}

		if (headers.containsKey("X-Long-Token")) {
            processLongToken(headers.get("X-Long-Token"));
		}
	}

	public void parseJsessionId(String content) {
		// Captures lazily up to the first ";". For example, "JSESSIONID = abc; Path=/" gives
		// "abc". A cookie with no ";" after the id does not match.
		Pattern mJessionPattern = Pattern.compile("JSESSIONID\\s*=\\s*(.*?);", Pattern.CASE_INSENSITIVE);
		if (content == null || content.length() == 0) {
			return;
		}

		Matcher mJessionMatcher = mJessionPattern.matcher(content);
		if (mJessionMatcher.find()) {
			// the matched session id is currently not stored
		}
	}

    private void processLongToken(String longToken) {
        if (longToken == null || longToken.length() == 0) {
            return;
        }

        // The stored token is rewritten only when it differs, so repeated identical headers cause
        // no write.
        if (!LoginManager.getLongToken().equals(longToken)) {
            HBLog.i(TAG, "Long token is updated to: " + longToken);
            LoginManager.setLongToken(longToken);
        }
    }
}
