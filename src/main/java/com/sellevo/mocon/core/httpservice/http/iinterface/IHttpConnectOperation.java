package com.sellevo.mocon.core.httpservice.http.iinterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 一次 HTTP 连接的操作: 先设置超时/头/实体, 再 executeRequest, 之后读响应头和响应体
 */
public interface IHttpConnectOperation {

    enum HttpRequestType {
        HTTP_GET, HTTP_POST, HTTP_PUT, HTTP_DELETE
    }

    enum PostEntityType {
        APPLICATION_JSON("application/json; charset=utf-8"),
        FORM_URLENCODED("application/x-www-form-urlencoded; charset=utf-8"),
        TEXT_PLAIN("text/plain; charset=utf-8");

        public final String contentType;

        PostEntityType(String contentType) {
            this.contentType = contentType;
        }
    }

    void setConnectTimeout(int timeoutMs);

    void setSocketTimeout(int timeoutMs);

    void addHeaders(Map<String, String> headers);

    void addHttpEntity(PostEntityType type, String entity);

    /** 发送请求, HTTP 2xx 时返回 true */
    boolean executeRequest(String url, HttpRequestType type, boolean followRedirects) throws IOException;

    String getResponseHeader(String name);

    InputStream getResponseEntityStream();
}
