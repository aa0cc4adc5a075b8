package com.melvovan.wxcastprotocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * /mirrorVoice.do: the sender's sound, in parts with the same 4-byte tags as the video
 * (00 00 00 00 a part, 00 00 00 02 the last part).
 */
public class MirrorVoiceServlet extends BaseServlet {
    final Map<String, ByteBuffer> buffers = new HashMap<>();

    @Override
    public void onBinary(String ip, byte[] data, int offset, int length) {
        if (data[offset] != 0 || data[offset + 1] != 0 || data[offset + 2] != 0) {
            return;
        }
        ByteBuffer buffer;
        synchronized (buffers) {
            buffer = buffers.get(ip);
            if (buffer == null) {
                buffer = ByteBuffer.allocate(1024 * 1024);
                buffers.put(ip, buffer);
            }
        }
        if (data[offset + 3] == 0 || data[offset + 3] == 2) {
            buffer.put(data, offset + 4, length - 4);
        }
        if (data[offset + 3] == 2) {
            ((Buffer) buffer).flip();
            byte[] audioData = new byte[buffer.remaining()];
            buffer.get(audioData, 0, audioData.length);
            ((Buffer) buffer).clear();
            for (WxCastProtocolCallback cast : callbacks) {
                cast.onAudioData(ip, audioData);
            }
        }
    }

    @Override
    public void onMessage(String ip, String message) {
    }

    @Override
    public void onClose(String ip, int code, String reason) {
        synchronized (buffers) {
            buffers.remove(ip);
        }
        for (WxCastProtocolCallback cast : callbacks) {
            cast.onAudioConnectClose(ip, code, reason);
        }
    }

    @Override
    public boolean onOpen(String ip) {
        for (WxCastProtocolCallback cast : callbacks) {
            cast.onAudioConnectOpen(ip);
        }
        return true;
    }
}
