package com.sellevo.mocon.core.httpservice.aidl;

import com.sellevo.mocon.core.presenter.nativerequest.NativeRequest;

/**
 * MainService 对外提供的请求接口 (由其 Binder 实现, 同进程直接调用)
 */
public interface NativeService {

    /** 立即加入请求队列 */
    void sendRequest(NativeRequest req, ICallBack callBack);

    /** 暂存, 网络恢复或事务请求成功后再发送 (同一请求 id 只保留最后一次) */
    void sendDelayedRequest(NativeRequest req, ICallBack callBack);

    boolean getIfHasDelayedRequest();

    void pushAllDelayedRequest();
}
