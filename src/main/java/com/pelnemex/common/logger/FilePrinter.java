package com.pelnemex.common.logger;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: a log printer that line feeds of string is '\r\n' and single log length limit is unlimited.
 */
public class FilePrinter implements Printer{

    /**
     * Used only by file output; logcat output is unaffected.
     */
    private static final String[] levelNames = { "A", "E", "W", "I", "D", "V" };
    /**
     * Pattern gives day of month and time to the millisecond, with no month or year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd HH:mm:ss SSS",Locale.getDefault());
    /**
     * Opened in append mode on the first line written, then reused for every later line.
     */
    private Writer writer = null;
    private String filePath;
    /** log to logcat */
    private boolean logcatEnabled;
    /** log to file */
    private boolean fileEnabled;

    /**
     * The two flags are independent: logcatEnabled gates only the Log calls, and fileEnabled gates
     * only writeToFile.
     */
    public FilePrinter(String filePath,boolean logcatEnabled,boolean fileEnabled){
        this.filePath = filePath;
        this.logcatEnabled = logcatEnabled;
        this.fileEnabled = fileEnabled;
    }



    /**
     * Print a log in WTF level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    @Override
    public void wtf(String tag, String message) {
        if (logcatEnabled) {
            // Depending on system settings, Log.wtf may end the process before the file line below
            // is written.
            Log.wtf(tag,message);
        }
        // Only this level writes a full word; the others write a single letter.
        writeToFile(tag,"WTF",message);
    }

    /**
     * Returns silently when file output is off, the path is empty or the file is not writable.
     * canWrite is false for a missing file, so the file must already exist before anything is
     * written.
     */
    public void writeToFile(String tag,String level, String message) {
        if(!fileEnabled) return;
        if(TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if(!file.canWrite()) return;
        StringBuffer logContent = new StringBuffer();
        try {
            String dateLine = dateFormat.format(new Date());
            // Line layout: "<level>/<time>  <tag>  <message>\r\n", with two spaces between fields.
            logContent.append(level + "/")
                    .append(dateLine)
                    .append("  ")
                    .append(tag)
                    .append("  ")
                    .append(message)
                    .append("\r\n");
            if(writer == null){
                writer = new FileWriter(file, true);
            }
            writer.write(logContent.toString());
            // Flush after every line so the content reaches the file without the writer ever being
            // closed.
            writer.flush();
        } catch (Exception e) {
            // Failures go only to stderr, so a log call never throws from here.
            e.printStackTrace();
        }
    }

    /**
     * Print a log in DEBUG level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    @Override
    public void debug(String tag, String message) {
        if (logcatEnabled) {
            Log.d(tag, message);
        }
        writeToFile(tag,"D",message);
    }

    /**
     * Print a log in ERROR level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    @Override
    public void error(String tag, String message) {
        if (logcatEnabled) {
            Log.e(tag, message);
        }
        writeToFile(tag,"E",message);
    }

    /**
     * Print a log in INFORMATION level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    @Override
    public void info(String tag, String message) {
        if (logcatEnabled) {
            Log.i(tag, message);
        }
        writeToFile(tag,"I",message);
    }

    /**
     * Print a log in VERBOSE level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    @Override
    public void verbose(String tag, String message) {
        if (logcatEnabled) {
            Log.v(tag, message);
        }
        writeToFile(tag,"V",message);
    }

    /**
     * Print a log in WARN level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    @Override
    public void warn(String tag, String message) {
        if (logcatEnabled) {
            Log.w(tag, message);
        }
        writeToFile(tag,"W",message);
    }

}
