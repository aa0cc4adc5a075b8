/*
 * Turns log calls into tagged lines and hands them to the LogOutput held in the current Settings2.
 * Every level method, json and xml ends in logInternal, which formats the message, cuts it into
 * chunks of at most 4000 bytes and then into lines, and sends each line through printLine. setTag
 * sets the base tag and a fresh Settings2; until it runs, the base tag is null.
 */
package com.pelnemex.wxcastcommonlib.logger;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Objects;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultPrinter implements Printer {
    /**
     * Priority codes; printLine maps each to one adapter method and sends any other value to d.
     */
    private static final int WTF = 0;
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;

    /**
     * Per-thread, one-shot tag set by tag(); popTag removes it after one message, so other threads
     * keep the base tag.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();

    private String tag;
    private Settings2 settings = new Settings2();

    /**
     * 合并tag
     *
     * @param tag tag
     * @return String
     */
    private String composeTag(String tag) {
        // A per-call tag is appended to the base unless it is empty or equal to it: base "WXCast"
        // plus "Net" gives "WXCast-Net", while "WXCast" alone stays "WXCast".
        if (!TextUtils.isEmpty(tag) && !TextUtils.equals(this.tag, tag)) {
            return this.tag + "-" + tag;
        }
        return this.tag;
    }

    private String popTag() {
        String tag = localTag.get();
        if (tag != null) {
            localTag.remove();
            return tag;
        }
        return this.tag;
    }

    /**
     * Synchronized so the chunks and lines of one message reach the adapter together, not
     * interleaved with another thread's message.
     */
    private synchronized void logInternal(int priority, String message, Object... args) {

        if (settings.getLogLevel() == LogLevel.NONE) {
            // Returning here skips popTag, so a tag set through tag() stays pending for the next
            // message.
            return;
        }

        String tag = popTag();

        String logMessage = formatMessage(message, args);
        if (null == logMessage || TextUtils.isEmpty(logMessage)) {
            logMessage = "Empty/NULL log message";
        }

        byte[] bytes = logMessage.getBytes();
        int length = bytes.length;
        final int CHUNK_SIZE = 4000;
        if (length <= CHUNK_SIZE) {
            printLines(priority, tag, logMessage);
        } else {
            for (int i = 0; i < length; ) {
                int count = Math.min(length - i, CHUNK_SIZE);
                // Backs the cut off past UTF-8 continuation bytes (10xxxxxx) so no multi-byte
                // character is split; for example 9000 ASCII bytes print as chunks of 4000, 4000
                // and 1000.
                while (i + count < length && (bytes[i + count] & 0xC0) == 0x80) {
                    count--;
                }
                printLines(priority, tag, new String(bytes, i, count));
                i += count;
            }
        }
    }

    private void printLine(int priority, String tag, String chunkStr) {
        tag = composeTag(tag);
        switch (priority) {
            case WTF:
                settings.getAdapter().wtf(tag, chunkStr);
                break;
            case VERBOSE:
                settings.getAdapter().v(tag, chunkStr);
                break;
            case DEBUG:
                settings.getAdapter().d(tag, chunkStr);
                break;
            case INFO:
                settings.getAdapter().i(tag, chunkStr);
                break;
            case WARN:
                settings.getAdapter().w(tag, chunkStr);
                break;
            case ERROR:
                settings.getAdapter().e(tag, chunkStr);
                break;
            default:
                settings.getAdapter().d(tag, chunkStr);
                break;
        }
    }

    /**
     * Splits on the system line separator, used as a regex, so each line is its own adapter call;
     * split drops trailing empty lines.
     */
    private void printLines(int priority, String tag, String chunkStr) {
        //按行拆分输出
        String[] lines = chunkStr.split(System.getProperty("line.separator"));
        for (String line : lines) {
            printLine(priority, tag, line);
        }
    }

    @Override
    public Settings2 setTag(String tag) {
        Objects.requireNonNull(tag, "tag may not be null");
        if (tag.trim().length() == 0) {
            throw new IllegalStateException("tag may not be empty");
        }
        this.tag = tag;
        // A fresh Settings2 drops any adapter set before, so callers set the adapter on the
        // returned object, as WXCastLog.init does.
        settings = new Settings2();

        return settings;
    }

    @Override
    public void verbose(String message, Object... args) {
        logInternal(VERBOSE, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        logInternal(DEBUG, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        logInternal(WARN, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        errorWithThrowable(null, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        logInternal(INFO, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        logInternal(WTF, message, args);
    }

    @Override
    public void errorWithThrowable(Throwable t, String message, Object... args) {

        // With both a throwable and a message the stack trace follows " : "; with only a throwable
        // its toString() becomes the message.
        if (t != null && message != null) {
            message += " : " + Log.getStackTraceString(t);
        }
        if (t != null && message == null) {
            message = t.toString();
        }
        if (message == null) {
            message = "No message/exception is set";
        }
        logInternal(ERROR, message, args);
    }

    @Override
    public void xml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            debug("Empty/Null xml content");
            return;
        }
        try {
            StreamSource xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory factory = TransformerFactory.newInstance();
            // Where the factory rejects these attributes it throws IllegalArgumentException, which
            // is ignored so pretty-printing still runs.
            try {
                // 禁止加载外部DTD和样式表
                factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
            } catch (IllegalArgumentException ignore) {
                // 当前实现不支持该属性
            }
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            // Adds a line break after the first '>', separating the XML declaration from the root
            // element when both come out on one line.
            debug(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
        } catch (TransformerException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            errorWithThrowable(null, cause.getMessage() + "\n" + xml);
        }
    }

    @Override
    public Printer tag(String tag, int methodcount) {
        // A null tag leaves any pending per-thread tag in place; returning this lets a call chain,
        // as in t("Net").debug(...).
        if (null != tag) {
            localTag.set(tag);
        }
        localMethodCount.set(methodcount);
        return this;
    }

    @Override
    public void json(String json) {
        if (TextUtils.isEmpty(json)) {
            debug("Empty/Null json content");
            return;
        }
        try {
            json = json.trim();
            // Input starting with neither '{' nor '[' logs nothing; objects and arrays are
            // re-serialized with four-space indentation.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                debug(jsonObject.toString(4));
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                debug(jsonArray.toString(4));
            }
        } catch (JSONException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            errorWithThrowable(null, cause.getMessage() + "\n" + json);
        }
    }

    /**
     * 开启字符串的格式化 %s
     */
    private String formatMessage(String message, Object... args) {
        // Without arguments the message skips String.format, so a literal '%' in plain text cannot
        // throw.
        if (args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }

    @Override
    public void clear() {
        settings = null;
    }

    @Override
    public Settings2 getSettings() {
        return settings;
    }
}
