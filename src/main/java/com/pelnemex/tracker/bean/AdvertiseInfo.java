package com.pelnemex.tracker.bean;

/**
 * Reply of the ad-channel query: data.apptype is the channel, data.track_info the Base64 JSON of
 * the install report.
 */
public class AdvertiseInfo {
    public AdvertiseBean data;

    public static class AdvertiseBean {
        public String track_info;
        public String apptype;
    }
}
