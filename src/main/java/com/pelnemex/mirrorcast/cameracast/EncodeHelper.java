/*
 * Wraps an AVC MediaCodec encoder that turns camera frames into byte packets broadcast through
 * CameraSocketServlet. createEncoderForImage or createEncoder must run before encodeImage.
 * encodeImage rotates and reorders each frame's YUV bytes, then encodeFrame queues the frame with
 * a timestamp from a frame counter and drains any ready output. drainOutput cuts each output
 * buffer into chunks of at most 10240 bytes, and sendPacket puts a 4-byte header in front of each
 * one. release stops the codec and sets a flag that ends any output loop in progress.
 */
package com.pelnemex.mirrorcast.cameracast;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.util.YuvUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncodeHelper {
    private static final String TAG = "EncodeHelper";
    /**
     * Passed straight into KEY_COLOR_FORMAT, so the byte layout encodeImage produces has to match
     * what the codec expects for this value.
     */
    protected int colorFormat = 21;
    private MediaCodec videoCodec;
    private boolean released;

    /**
     * frameCount only grows and drives the presentation timestamps, so timestamps keep rising for
     * the life of this encoder.
     */
    private long lastPtsUs = 0L;
    private long frameCount = 0L;
    private static final int FRAME_RATE = 45;

    /**
     * A 25000-byte buffer is sent as 10240, 10240 and 4520 bytes, with only the last marked as the
     * end; an empty buffer sends nothing. Exceptions are caught so the caller's drain loop keeps
     * going.
     */
    private void drainOutput(int outputBufIndex) {
        ByteBuffer outputBuffer = videoCodec.getOutputBuffer(outputBufIndex);
        if (outputBuffer != null) {
            try {
                int leftLen = outputBuffer.remaining();
                while (leftLen > 0) {
                    int subLength;
                    boolean isEnd;
                    if (leftLen > 10 * 1024) {
                        subLength = 10 * 1024;
                        isEnd = false;
                    } else {
                        subLength = leftLen;
                        isEnd = true;
                    }
                    byte[] data = new byte[subLength];
                    outputBuffer.get(data, 0, data.length);
                    sendPacket(data, isEnd);
                    leftLen = leftLen - subLength;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The header is three zero bytes, then 2 for the final chunk of an encoder buffer or 0
     * otherwise, so a receiver can rejoin the chunks; a 4520-byte chunk becomes a 4524-byte
     * packet.
     */
    private void sendPacket(byte[] data, boolean isEnd) {
        byte[] packetData = new byte[data.length + 4];
        packetData[0] = 0;
        packetData[1] = 0;
        packetData[2] = 0;
        if (isEnd) {
            packetData[3] = 2;
        } else {
            packetData[3] = 0;
        }
        System.arraycopy(data, 0, packetData, 4, data.length);
        CameraSocketServlet.broadcastBytes(packetData);
    }

    private void encodeFrame(byte[] input) {
        if (videoCodec == null) return;
        if (input != null) {
            try {
                // Blocks until the codec frees an input buffer, so a stalled encoder also stalls
                // the analysis thread.
                int inputBufIndex = videoCodec.dequeueInputBuffer(-1);//如果为-1，表示一直等待；0表示不需要等待
                if (inputBufIndex >= 0) {
                    // The timestamp is computed before frameCount is raised, so the first frame
                    // gets 0.
                    lastPtsUs = computePtsUs(frameCount);
                    ByteBuffer inputBuffer = videoCodec.getInputBuffer(inputBufIndex);
                    inputBuffer.clear();
                    inputBuffer.put(input, 0, input.length);
                    videoCodec.queueInputBuffer(inputBufIndex, 0, input.length, lastPtsUs, 0);
                    frameCount++;
                } else {
                    Log.d(TAG, "HardEncode- can't get input queue." );
                }
                //mediaCodec输出队列有数据
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Each poll waits at most 20 microseconds, and output keeps being pulled until
                // none is ready; a negative status code, such as a format change, ends the loop
                // for this frame.
                int outputBufIndex = videoCodec.dequeueOutputBuffer(bufferInfo, 20);
                while (outputBufIndex >= 0 && !released) {
                    if (videoCodec == null) {
                        return;
                    }

                    drainOutput(outputBufIndex);
                    videoCodec.releaseOutputBuffer(outputBufIndex, false);
                    outputBufIndex = videoCodec.dequeueOutputBuffer(bufferInfo, 20);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            try {
                Log.d(TAG, "HardEncode- this yuv data is nul.!!");
                // A null frame pauses the caller for half a second instead of encoding.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void createEncoder(int width, int height) {
        // Announces the size to the client before the codec is built; a 480x640 encoder sends
        // cmd-Resolution-Resp:480_640.
        CameraSocketServlet.sendMessage("cmd-Resolution-Resp:"+width+"_"+height);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

        //码率
        int bitRate = calcBitrate(width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        //FPS
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        //设置关键帧间隔时间 单位s
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

        // 创建编码器
        try {
            videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        videoCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        Log.d(TAG, "created mVideoCodec: " + videoCodec);

        //开启编码器
        videoCodec.start();
    }

    public void createEncoderForImage(ImageProxy image) {
        int rotationDegrees = image.getImageInfo().getRotationDegrees();
        // Quarter-turn rotations swap the axes: a 640x480 frame at 90 degrees gets a 480x640
        // encoder, which matches the rotated bytes encodeImage will feed it.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            createEncoder(image.getHeight(), image.getWidth());
        } else {
            createEncoder(image.getWidth(), image.getHeight());
        }
    }

    /**
     * The flag is set first so the drain loop in encodeFrame stops at its next check. Each codec
     * step has its own catch, so a failing flush or stop still lets release run.
     */
    public synchronized void release() {
        Log.e(TAG, "release");
        released = true;
        if (videoCodec!=null) {
            try {
                videoCodec.flush();
            } catch (Exception e) {
                Log.e(TAG, "mVideoCodec flush error:");
            }
            try {
                videoCodec.stop();
            } catch (Exception e1) {
                Log.e(TAG, "mVideoCodec stop error:");
            }
            try {
                videoCodec.release();
            } catch (Exception e2) {
                Log.e(TAG, "mVideoCodec stop error:");
            }
            videoCodec = null;
        }
    }

    public void encodeImage(ImageProxy image) {
        byte[] yuvData = YuvUtil.imageProxyToNv21(image);
        //旋转图像
        int rotationDegrees = image.getImageInfo().getRotationDegrees();
        // The unrotated width and height are passed as the source dimensions.
        if (rotationDegrees > 0) {
            yuvData = YuvUtil.rotateYuvByAngle(yuvData, image.getWidth(), image.getHeight(), image.getImageInfo().getRotationDegrees());
        }

        byte[] nv21yuvData;
        nv21yuvData = new byte[yuvData.length];

        // After a quarter-turn the frame is height wide and width high, so the dimensions are
        // passed swapped, as in createEncoderForImage.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            YuvUtil.rearrangeChromaPlanes(yuvData, nv21yuvData, image.getHeight(), image.getWidth());
            //编码
            encodeFrame(nv21yuvData);
        } else {
            YuvUtil.rearrangeChromaPlanes(yuvData, nv21yuvData, image.getWidth(), image.getHeight());
            //编码
            encodeFrame(nv21yuvData);
        }


    }

    /**
     * At 45 fps frame 1 gets 22222 us and frame 45 gets exactly 1000000 us. Multiplying before
     * dividing keeps each timestamp's rounding under one microsecond rather than adding it up
     * frame by frame.
     */
    private long computePtsUs(long frameCount) {
        return frameCount * 1000000L / FRAME_RATE;
    }

    protected int calcBitrate(int previewWidth, int previewHeight) {
        //BPP是一个可以根据场景和内容质量要求进行调整的经验值
        int bitrates_bpp = (int) (previewWidth * 22.5f * previewHeight);
        Log.d(TAG, String.format("bitrate=%5.2f[Mbps]", bitrates_bpp / 1024f / 1024f));
        return bitrates_bpp;
    }
}
