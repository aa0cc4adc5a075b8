/*
 * Keeps H264 decoders in a shared map keyed by name. createDecoder builds, prepares and registers
 * a decoder only when the data source format is NV21, and leaves the map unchanged for any other
 * format. feedData queues bytes into the decoder registered under that name and drops data for
 * names that have none.
 */
package com.pelnemex.airplayreceiver.manager;

import com.pelnemex.airplay.advanced.api.AirplayDataSourceFormat;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.video.H264SourceDecoder;

import java.util.HashMap;

public class H264DecoderRegistry {
    public static HashMap<String, H264SourceDecoder> decoders = new HashMap();

    public static void createDecoder(String name, int codec, int format, AirplayDataSourceFormat dataSourceFormat, SourceDataCallback sourceDataCallback) {
        H264SourceDecoder decoder;
        switch (dataSourceFormat) {
            case NV21:
                decoder = new H264SourceDecoder();
                decoder.prepare(codec, format, 2);
                decoder.setSourceDataCallback(sourceDataCallback);
                decoders.put(name, decoder);
                break;
            default:
                break;
        }
    }

    public static void feedData(String name, byte[] data) {
        if (decoders.containsKey(name)) {
            decoders.get(name).putDataToList(data);
        }
    }
}
