/*
 * Writes each log line to logcat when enabled and appends it to one of two files: verbose lines go
 * to the C log file, every other level to the main log file. Each file gets a lazily opened
 * append-mode writer kept open between lines; synchronized writes and path setters share those
 * writers, and changing a path closes the old writer so the next line opens the new file.
 */
package com.pelnemex.wxcastcommonlib.logger;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出工具类，写入两个日志文件
 */
public class FileLogger implements LogOutput {
    /**
     * Day of month and time with milliseconds, for example "07 14:03:22 051".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd HH:mm:ss SSS", Locale.getDefault());
    private Writer logWriter = null;
    private Writer cLogWriter = null;
    private boolean logcatEnabled;
    private boolean fileEnabled;
    private static final String levelNames[] = {"A", "E", "W", "I", "D", "V"};
    private String logPath;
    private String cLogPath;

    /**
     * debugMode echoes lines to logcat; crashMode enables writing to both files.
     */
    public FileLogger(String logPath, String cPath, boolean debugMode, boolean crashMode) {
        this.logPath = logPath;
        this.cLogPath = cPath;
        this.logcatEnabled = debugMode;
        this.fileEnabled = crashMode;
    }

    @Override
    public void wtf(String tag, String msg) {
        if (logcatEnabled) {
            Log.wtf(tag, msg);
        }
        // WTF lines go to the main file labeled "WTF", whereas the other levels use a single
        // letter.
        writeToLogFile(tag, "WTF", msg);
    }

    /**
     * A line is dropped silently when file output is off, the path is empty, or the file cannot be
     * created or is not writable.
     */
    public synchronized void writeToLogFile(String tag, String level, String msg) {
        if (!fileEnabled) return;
        if (TextUtils.isEmpty(logPath)) return;
        File file = new File(logPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignore) {
                ignore.printStackTrace();
                return;
            }
        }
        if (!file.canWrite()) return;
        StringBuffer tmpStr = new StringBuffer();
        try {
            String curDate = dateFormat.format(new Date());
            // Produces lines such as "E/07 14:03:22 051  Net  timeout\r\n", with two spaces on
            // each side of the tag.
            tmpStr.append(level + "/").append(curDate).append("  " + tag + "  ").append(msg).append("\r\n");
            // Opened once in append mode and reused, so lines accumulate across calls until the
            // path changes.
            if (logWriter == null) {
                logWriter = new FileWriter(file, true);
            }
            logWriter.write(tmpStr.toString());
            // Flushing after every line keeps the file current if the process dies before the
            // writer is closed.
            logWriter.flush();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public synchronized void writeToCLogFile(String tag, String level, String msg) {
        if (!fileEnabled) return;
        if (TextUtils.isEmpty(cLogPath)) return;
        File file = new File(cLogPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignore) {
                ignore.printStackTrace();
                return;
            }
        }
        if (!file.canWrite()) return;
        StringBuffer tmpStr = new StringBuffer();
        try {
            String curDate = dateFormat.format(new Date());
            tmpStr.append(level + "/").append(curDate).append("  " + tag + "  ").append(msg).append("\r\n");
            if (cLogWriter == null) {
                cLogWriter = new FileWriter(file, true);
            }
            cLogWriter.write(tmpStr.toString());
            cLogWriter.flush();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    @Override
    public void d(String tag, String msg) {
        if (logcatEnabled) {
            Log.d(tag, msg);
        }
        writeToLogFile(tag, "D", msg);
    }

    @Override
    public void e(String tag, String msg) {
        if (logcatEnabled) {
            Log.e(tag, msg);
        }
        writeToLogFile(tag, "E", msg);
    }

    @Override
    public void i(String tag, String msg) {
        if (logcatEnabled) {
            Log.i(tag, msg);
        }
        writeToLogFile(tag, "I", msg);
    }

    @Override
    public void v(String tag, String msg) {
        if (logcatEnabled) {
            Log.v(tag, msg);
        }
        // Verbose is the one level routed to the C log file.
        writeToCLogFile(tag, "V", msg);
    }

    @Override
    public void w(String tag, String msg) {
        if (logcatEnabled) {
            Log.w(tag, msg);
        }
        writeToLogFile(tag, "W", msg);
    }

    /**
     * A new path closes the writer that is open on the old one; the next line opens the new file.
     */
    public synchronized void setCLogPath(String path) {
        if (cLogWriter != null && !TextUtils.equals(path, cLogPath)) {
            close(cLogWriter);
            cLogWriter = null;
        }
        this.cLogPath = path;
    }

    public synchronized void setLogPath(String path) {
        // As with the C log, setting the same path again keeps the open writer.
        if (logWriter != null && !TextUtils.equals(path, logPath)) {
            close(logWriter);
            logWriter = null;
        }
        this.logPath = path;
    }

    private static void close(Writer writer) {
        // Close failures are ignored; the caller drops the writer reference either way.
        try {
            writer.close();
        } catch (IOException ignore) {
        }
    }
}
