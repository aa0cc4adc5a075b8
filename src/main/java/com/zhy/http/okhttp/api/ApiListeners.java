/*
 * Keeps a shared list of response handlers that are offered an HTTP error code and reason in turn;
 * one static lock guards the list during dispatch.
 */
package com.zhy.http.okhttp.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Summary api 事件监听类
 */
public final class ApiListeners {

    public static final @NotNull ApiListeners instance = new ApiListeners();
    private static final @NotNull List<ResponseHandler> listeners = new ArrayList<>();
    private static final @NotNull Object lock = new Object();

    private ApiListeners(){}

    /**
     * Handlers are asked in list order. The first one that returns true stops the walk, and an
     * empty list or no taker gives false.
     */
    public boolean dispatchError(int responseCode, @Nullable String reason){
        synchronized (lock) {
            Iterator<ResponseHandler> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().handle(responseCode, reason)) return true;
            }
        }
        return false;
    }

    public interface ResponseHandler {
        boolean handle(int responseCode, @Nullable String reason);
    }
}
