/*
 * Listener contract for reporting device additions, errors and search results with the supplied
 * model, URI and extension data.
 */
package com.pelnemex.dlnasdk.callback;

import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;

import java.util.List;

public interface DlnaCallback {

    void onDeviceAdded(MusicInfo device);

    void onError(MediaInfo error);

    void onSearchResult(String currentUri, List<String> supportExtensions, int position);
}
