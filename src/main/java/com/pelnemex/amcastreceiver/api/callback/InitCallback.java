package com.pelnemex.amcastreceiver.api.callback;

/**
 * ReceiverApi.init delivers these on the caller's thread or on the main thread.
 */
public interface InitCallback {
    /**
     * @note init fail，e.g. 未激活等原因导致init失败,可监听错误码和msg
     */
    void onFail(int code, String msg);

    /**
     * @note 激活成功，可用于激活成功提示
     */
    void onSuccess();
}
