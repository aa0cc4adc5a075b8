/*
 * Holds either a value or a Throwable, like a Kotlin Result, so code can pass on a computation's
 * outcome without throwing. runCatching runs a Callable and turns its return value into a success,
 * or any Throwable into a logged failure. isSuccess and isFailure only test whether a Throwable is
 * present.
 */
package com.zhy.http.okhttp.model;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * @Summary 模拟 kotlin的result 处理返回值
 */
public class Data<T> {
    private static final String TAG = "Data";
    @Nullable
    private T value;
    @Nullable
    private Throwable throwable;

    private Data(@Nullable T t){
        this.value = t;
    }

    private Data(@NonNull Throwable throwable){
        this.throwable = throwable;
    }

    public static <O> Data<O> failure(@NonNull Throwable throwable){
        return new Data<>(throwable);
    }

    public static <O> Data<O> runCatching(@NonNull Callable<O> callable){
        try {
            O value = callable.call();
            return success(value);
        } catch (Throwable throwable) {
            Log.e(TAG, "Run failed:" + throwable.getLocalizedMessage());
            return failure(throwable);
        }
    }

    /**
     * A null value still counts as a success, because success means only that no throwable is
     * present.
     */
    public static <O> Data<O> success(O t){
        return new Data<O>(t);
    }

    @Nullable
    public Throwable getFailure() {
        return throwable;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    public boolean isFailure() {
        return throwable != null;
    }

    public boolean isSuccess() {
        return throwable == null;
    }

    /**
     * Throws NullPointerException when the value is null, and that includes every failure.
     */
    public @NonNull T requireValue() {
        T requireValue = value;
        Objects.requireNonNull(requireValue);
        return requireValue;
    }
}
