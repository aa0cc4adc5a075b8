package com.pelnemex.tracker.bean;

import android.text.TextUtils;

/**
 * Reply of the attribution server: {"status": 200, "data": {"id": "...", "result": "<channel>",
 * "state": 1}}; state 1 means the device was attributed.
 */
public class AttributionResponse {
    public int status;
    public DataBean data;

    public static class DataBean {
        public static final int STATE_SUCCESS = 1;

        public String id;
        public String result;
        public int state = -1;

        public DataBean(String id, String result, int state) {
            this.id = id;
            this.result = result;
            this.state = state;
        }

        public boolean isIdValid() {
            return !TextUtils.isEmpty(id);
        }

        public boolean isStateSuccess() {
            return state == STATE_SUCCESS;
        }

        public boolean isAttributeSuccess() {
            return isIdValid() && isStateSuccess();
        }
    }
}
