package com.pelnemex.sdk.model;

/**
 * Outcome of a licence check: success, or a fail code (1 no valid activation stored, 2 expired)
 * with its message.
 */
public class ActiveResult {
    private final boolean success;
    private final int failCode;
    private final String failMsg;

    public ActiveResult(boolean success) {
        this(success, 0, "");
    }

    public ActiveResult(boolean success, int failCode, String failMsg) {
        this.success = success;
        this.failCode = failCode;
        this.failMsg = failMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getFailCode() {
        return failCode;
    }

    public String getFailMsg() {
        return failMsg;
    }
}
