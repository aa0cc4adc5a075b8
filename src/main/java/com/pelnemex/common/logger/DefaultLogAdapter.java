/*
 * Formats log messages and hands them to the Printer held in its LogSettings. A call runs from
 * debug or error through errorWithThrowable to log. log formats the arguments, splits long text
 * into byte-limited chunks and each chunk into lines, and printLine then picks the Printer method
 * by priority. withTag sets the tag and also replaces the settings, so printers must be added to
 * the LogSettings it returns. log is synchronized on the adapter, so the chunks of concurrent
 * callers do not interleave.
 */
package com.pelnemex.common.logger;

import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

public final class DefaultLogAdapter implements LogAdapter{

    /** Max number of message bytes printed in one chunk */
    private static final int CHUNK_SIZE = 4000;

    /**
     * A per-thread tag that overrides the default tag for a single log call, because popTag
     * removes it after reading.
     */
    private final ThreadLocal<String> threadTag = new ThreadLocal<>();
    private final ThreadLocal<Integer> threadCount = new ThreadLocal<>();
    private LogSettings settings;
    private String tag;

    public DefaultLogAdapter() {
        // Public constructor required
        settings = new LogSettings();
    }

    // 将二者整合为一个不完全重复的标签(日志分类)
    private String buildTag(String tag) {
        // Example: with default tag "APP", tag "net" gives "APP-net", while an empty tag or "APP"
        // itself gives "APP".
        if (!TextUtils.isEmpty(tag) && !TextUtils.equals(this.tag, tag)) {
            return this.tag + "-" + tag;
        }
        return this.tag;
    }

    // 返回线程局部的标签并将其移除；没有时返回默认标签
    private String popTag() {
        String tag = threadTag.get();
        if (tag != null) {
            threadTag.remove();
            return tag;
        }
        return this.tag;
    }

    private synchronized void log(int priority, String msg, Object... args) {
        // With LogLevel.NONE nothing is formatted or printed, and a pending thread tag stays in
        // place because popTag has not run yet.
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }

        String tag = popTag();
        String message = format(msg, args);

        if (TextUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }

        // get bytes of message with system's default charset
        byte[] bytes = message.getBytes();
        int length = bytes.length;
        if (length <= CHUNK_SIZE) {
            printLines(priority,tag,message);
            return;
        }
        // 字节长度大于CHUNK_SIZE，分块打印
        int count;
        // Example: a 9000-byte message prints chunks at offsets 0, 4000 and 8000 of 4000, 4000 and
        // 1000 bytes. Each chunk is shortened when the byte just past its end is a UTF-8
        // continuation byte, so no character is split.
        for (int i = 0; i < length; i += count) {
            count = Math.min(length - i, CHUNK_SIZE);
            // Do not end a chunk inside a multi-byte UTF-8 character
            while (i + count < length && (bytes[i + count] & 0xC0) == 0x80) {
                count--;
            }
            printLines(priority,tag,new String(bytes, i, count));
        }
    }

    // priority: 0 wtf, 1 error, 2 warn, 3 info, 5 verbose, anything else debug
    private void printLine(int priority, String tag, String message) {
        String finalTag = buildTag(tag);
        switch (priority) {
            case 0:
                settings.getPrinter().wtf(finalTag, message);
                break;
            case 1:
                settings.getPrinter().error(finalTag, message);
                break;
            case 2:
                settings.getPrinter().warn(finalTag, message);
                break;
            case 3:
                settings.getPrinter().info(finalTag, message);
                break;
            case 5:
                settings.getPrinter().verbose(finalTag, message);
                break;
            default:
                settings.getPrinter().debug(finalTag, message);
                break;
        }
    }

    private void printLines(int priority, String tag, String message) {
        // Each line of a chunk becomes a separate Printer call. Chunk boundaries are set by bytes,
        // not lines, so one long line can be spread over two calls.
        String[] lines = message.split(System.getProperty("line.separator"));
        for (String line : lines) {
            printLine(priority, tag, line);
        }
    }

    @Override
    public LogSettings withTag(String tag) {
        Objects.requireNonNull(tag, "tag may not be null");
        // Whitespace-only tags are rejected like empty ones; a null tag has already thrown
        // NullPointerException.
        if (tag.trim().length() == 0) {
            throw new IllegalStateException("tag may not be empty");
        }
        this.tag = tag;
        // Fresh settings drop any printer added earlier, so withTag must come before addPrinter.
        settings = new LogSettings();
        return settings;
    }

    @Override
    public void errorWithThrowable(Throwable throwable, String message, Object... args) {

        // A throwable with a message appends the stack trace, a throwable alone uses its toString,
        // and with neither a fixed placeholder is logged.
        if (throwable != null && message != null) {
            message += " : " + Log.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            message = throwable.toString();
        }
        if (message == null) {
            message = "No message/exception is set";
        }
        log(1, message, args);
    }

    private String format(String message, Object... args) {
        String msg = message;
        // Without arguments the message is returned as it is, so a lone '%' needs no escaping;
        // with arguments, bad specifiers make String.format throw.
        if (args.length != 0) {
            msg = String.format(message, args);
        }
        return msg;
    }

    @Override
    public void debug(String message, Object... args) {
        // Priority 4 has no case of its own in printLine and falls through to its default, the
        // debug printer.
        log(4, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        errorWithThrowable(null, message, args);
    }
}
