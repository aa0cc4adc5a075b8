package com.pelnemex.wincastreceiver.draw;

import android.graphics.Bitmap;

import com.pelnemex.wincastreceiver.view.VncCanvas;

/**
 * The PC's picture in one bitmap of the remote desktop's size.
 */
public class BitmapRenderer extends Renderer {
    final VncCanvas canvas;
    final Bitmap bitmap;

    public BitmapRenderer(int remoteWidth, int remoteHeight, VncCanvas canvas, int displayWidth, int displayHeight, int memoryClass) {
        this.canvas = canvas;
        imageWidth = remoteWidth;
        imageHeight = remoteHeight;
        bitmap = Bitmap.createBitmap(remoteWidth, remoteHeight, Bitmap.Config.ARGB_8888);
    }
}
