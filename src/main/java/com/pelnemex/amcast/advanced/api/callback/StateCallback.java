/*
 * Single callback that receives a TimedIndexPair whenever the watched state changes.
 */
package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.TimedIndexPair;

public interface StateCallback {

    /**
     * 状态发生改变的回调
     */
    void onStateChanged(TimedIndexPair value);
}
