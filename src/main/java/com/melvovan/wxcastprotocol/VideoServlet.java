/*
 * Rebuilds video frames from binary messages that start with a 4-byte header. Header 00 00 00 00
 * appends the payload to a growing buffer. Header 00 00 00 02 appends its payload, then hands
 * everything buffered to every callback as one array and resets. Messages with any other header
 * are dropped. The buffer is a single field, not kept per client IP.
 */
package com.melvovan.wxcastprotocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoServlet extends BaseServlet {
    /**
     * Starts at 1 MiB and is replaced by a larger one when a payload does not fit.
     */
    ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
    /**
     * Tracks the buffer's write position between messages.
     */
    int bufferedLength = 0;

    @Override
    public void onBinary(String ip, byte[] data, int offset, int length) {
        boolean isFrameStart = isFrameStart(data, offset);
        if (isFrameStart) {
            // The payload is everything after the 4-byte header: length 1004 appends 1000 bytes.
            ensureCapacity(length - 4);
            this.buffer.put(data, offset + 4, length - 4);
            this.bufferedLength += length - 4;
        } else {
            boolean isConfigFrame = isConfigFrame(data, offset);
            if (isConfigFrame) {
                ensureCapacity(length - 4);
                this.buffer.put(data, offset + 4, length - 4);
                this.bufferedLength += length - 4;
                ((Buffer) buffer).flip();
                byte[] frameData = new byte[this.bufferedLength];
                buffer.get(frameData, 0, this.bufferedLength);
                ((Buffer) buffer).clear();
                this.bufferedLength = 0;
                // 回调
                if (super.callbacks != null) {
                    for (WxCastProtocolCallback cast : super.callbacks) {
                        cast.onVideoData(ip, frameData);
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(String ip, String message) {
    }

    @Override
    public void onClose(String ip, int code, String reason) {
        // Reports the video close, then the cast close, then closes the connection through
        // WxCastProtocolApi.
        if (super.callbacks != null) {
            for (WxCastProtocolCallback cast : super.callbacks) {
                cast.onVideoConnectClose(ip, code, reason);
            }
            for (WxCastProtocolCallback cast : super.callbacks) {
                cast.onCastClose(ip);
            }
            WxCastProtocolApi.getInstance().closeConnection(ip);
        }
    }

    @Override
    public boolean onOpen(String ip) {

        if (super.callbacks != null) {
            for (WxCastProtocolCallback cast : super.callbacks) {
                cast.onVideoConnectOpen(ip);
            }
        }
        return true;
    }

    /**
     * Example: capacity 1,048,576, position 1,000,000, extra 100,000 leaves 48,576 remaining. The
     * new size is max(2,097,152, 1,100,000), which is 2,097,152, and the old bytes are copied so
     * the position carries over.
     */
    private void ensureCapacity(int extra) {
        if (this.buffer.remaining() < extra) {
            ByteBuffer larger = ByteBuffer.allocate(Math.max(this.buffer.capacity() * 2, this.buffer.position() + extra));
            ((Buffer) this.buffer).flip();
            larger.put(this.buffer);
            this.buffer = larger;
        }
    }

    private boolean isConfigFrame(byte[] buffer, int offset) {
        // Header 00 00 00 02 ends the frame being assembled.
        return buffer[offset] == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && buffer[offset + 3] == 2;
    }

    private boolean isFrameStart(byte[] buffer, int offset) {
        return buffer[offset] == 0 && buffer[offset + 1] == 0 && buffer[offset + 2] == 0 && buffer[offset + 3] == 0;
    }
}
