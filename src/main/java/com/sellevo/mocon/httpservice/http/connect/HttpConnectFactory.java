package com.sellevo.mocon.httpservice.http.connect;

import android.content.Context;

import com.sellevo.mocon.core.httpservice.http.iinterface.IHttpConnectOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建 HTTP 连接操作 (HttpURLConnection 实现)
 */
public class HttpConnectFactory {

    public static final int TYPE_URL_CONNECTION = 0;

    /** 目前只有一种实现, type 保留 */
    public static IHttpConnectOperation createNetworkConnectOperation(int type, Context context) {
        return new UrlConnectOperation();
    }

    /** 每次 executeRequest 后读完响应; 发送的头与实体在请求后清空 */
    static class UrlConnectOperation implements IHttpConnectOperation {
        private int mConnectTimeout = 12000, mSocketTimeout = 12000;
        private final Map<String, String> mHeaders = new LinkedHashMap<>();
        private PostEntityType mEntityType;
        private String mEntity;
        private Map<String, List<String>> mResponseHeaders;
        private byte[] mResponseBody;

        @Override
        public void setConnectTimeout(int timeoutMs) {
            mConnectTimeout = timeoutMs;
        }

        @Override
        public void setSocketTimeout(int timeoutMs) {
            mSocketTimeout = timeoutMs;
        }

        @Override
        public void addHeaders(Map<String, String> headers) {
            mHeaders.putAll(headers);
        }

        @Override
        public void addHttpEntity(PostEntityType type, String entity) {
            mEntityType = type;
            mEntity = entity;
        }

        @Override
        public boolean executeRequest(String url, HttpRequestType type, boolean followRedirects) throws IOException {
            mResponseHeaders = null;
            mResponseBody = null;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(mConnectTimeout);
                conn.setReadTimeout(mSocketTimeout);
                conn.setInstanceFollowRedirects(followRedirects);
                conn.setRequestMethod(type == HttpRequestType.HTTP_POST ? "POST" : type == HttpRequestType.HTTP_PUT ? "PUT"
                        : type == HttpRequestType.HTTP_DELETE ? "DELETE" : "GET");
                for (Map.Entry<String, String> h : mHeaders.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                if (mEntity != null && (type == HttpRequestType.HTTP_POST || type == HttpRequestType.HTTP_PUT)) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", mEntityType != null ? mEntityType.contentType
                            : PostEntityType.APPLICATION_JSON.contentType);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(mEntity.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                mResponseHeaders = conn.getHeaderFields();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
                mResponseBody = body.toByteArray();
                return code >= 200 && code < 300;
            } finally {
                conn.disconnect();
                mHeaders.clear();
                mEntity = null;
                mEntityType = null;
            }
        }

        @Override
        public String getResponseHeader(String name) {
            if (mResponseHeaders == null || name == null) {
                return null;
            }
            for (Map.Entry<String, List<String>> h : mResponseHeaders.entrySet()) {
                if (name.equalsIgnoreCase(h.getKey()) && h.getValue() != null && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public InputStream getResponseEntityStream() {
            return mResponseBody == null ? null : new ByteArrayInputStream(mResponseBody);
        }
    }
}
