package com.pelnemex.wxcastcommonlib.logger;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.utils.DateShowUtil;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.io.File;

/**
 * Static front end over one shared Printer. Every level method returns at once while IS_OPEN_LOG
 * is false, before the printer is touched.
 */
public final class WXCastLog {

    private WXCastLog() {

    }

    private static final String DEFAULT_TAG = "WXCast";
    private static CrashHandler mHandler;
    /**
     * Built eagerly so calls made before init() still reach a printer; init() replaces it with a
     * new one tagged "WXCast".
     */
    private static Printer printer = new DefaultPrinter();
    private static Settings2 settings;


    /**
     * Gates only the level methods; t(...) and the path methods ignore it.
     */
    private static boolean IS_OPEN_LOG = true;

    /**
     * 清空当前内存
     */
    public static void clear() {
        // Drops the printer's settings and then the printer itself, so init() has to run again
        // before any further logging.
        printer.clear();
        printer = null;
    }

    /**
     * debug日志
     *
     * @param message message
     */
    public static void d(String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.debug(message);
    }

    /**
     * 格式化debug日志
     *
     * @param format 格式
     * @param args   字符串内容
     */
    public static void df(String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.debug(format, args);
    }

    /**
     * 错误日志
     *
     * @param message message
     */
    public static void e(String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.error(message);
    }

    /**
     * 格式化错误日志
     *
     * @param format 格式
     * @param args   字符串内容
     */
    public static void ef(String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.errorWithThrowable(null, format, args);
    }

    /**
     * 错误日志
     *
     * @param t       t
     * @param message message
     */
    public static void e(Throwable t, String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.errorWithThrowable(t, message);
    }

    /**
     * 格式化错误日志
     *
     * @param t      t
     * @param format 格式
     * @param args   字符串内容
     */
    public static void ef(Throwable t, String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.errorWithThrowable(t, format, args);
    }

    /**
     * info日志
     *
     * @param message message
     */
    public static void i(String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.info(message);
    }

    /**
     * 格式化info日志
     *
     * @param format 格式
     * @param args   字符串内容
     */
    public static void if_(String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.info(format, args);
    }

    /**
     * 打印json 日志
     *
     * @param json json数据
     */
    public static void json(String json) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.json(json);
    }

    public static void setLoggable(boolean isLoggable) {
        IS_OPEN_LOG = isLoggable;
    }

    /**
     * Uses the method count of the current settings, which Settings2 sets to 2 by default.
     */
    public static Printer t(String tag) {
        return t(tag, printer.getSettings().getMethodCount());
    }

    public static Printer t(int methodCount) {
        return t(null, methodCount);
    }

    /**
     * The tag is kept per thread and used only by the next log call on that thread.
     */
    public static Printer t(String tag, int methodCount) {
        return printer.tag(tag, methodCount);
    }

    /**
     * Here the tag is put in front of the message text with a space, not used as the logcat tag:
     * ("Net", "ok") logs "Net ok" under the printer's own tag.
     */
    public static void d(String tag, String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.debug(tag + " " + message);
    }

    /**
     * 错误日志
     *
     * @param tag     类名
     * @param message message
     */
    public static void e(String tag, String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.error(tag + " " + message);
    }

    /**
     * info日志
     *
     * @param tag     类名
     * @param message message
     */
    public static void i(String tag, String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.info(tag + " " + message);
    }

    /**
     * verbose日志
     *
     * @param tag     类名
     * @param message message
     */
    public static void v(String tag, String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.verbose(tag + " " + message);
    }

    /**
     * verbose日志
     *
     * @param message message
     */
    public static void v(String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.verbose(message);
    }

    /**
     * 格式化verbose日志
     *
     * @param format 格式
     * @param args   字符串内容
     */
    public static void vf(String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.verbose(format, args);
    }

    /**
     * warn 日志
     *
     * @param tag     类名
     * @param message message
     */
    public static void w(String tag, String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.warn(tag + " " + message);
    }

    /**
     * warn 日志
     *
     * @param message message
     */
    public static void w(String message) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.warn(message);
    }

    /**
     * 格式化warn日志
     *
     * @param format 格式
     * @param args   字符串内容
     */
    public static void wf(String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.warn(format, args);
    }

    /**
     * wtf 日志
     *
     * @param format 格式
     * @param args   字符串内容
     */
    public static void wtf(String format, Object... args) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.wtf(format, args);
    }

    /**
     * 打印xml日志
     *
     * @param xml xml字符串
     */
    public static void xml(String xml) {
        if (!IS_OPEN_LOG) {
            return;
        }
        printer.xml(xml);
    }

    /**
     * 获取日志存放目录
     *
     * @return 日志目录
     */
    public static String getLogDirPath() {
        // One directory per day under LOG_DIR, named by DateShowUtil.getToday() and created if
        // missing.
        String today = DateShowUtil.getToday();
        String dirPath = WxCastStorageUtil.LOG_DIR + File.separator + today;
        WxCastStorageUtil.createDir(dirPath);
        return dirPath;
    }

    /**
     * 获取日志存放路径
     *
     * @return 日志路径
     */
    public static String getLogPath() {
        // Worked out at call time, so the day is the one on which init() first cached it in
        // logPath.
        return getLogDirPath() + File.separator + "wxcast_log.txt";
    }

    /**
     * 获取c日志存放路径
     *
     * @return 日志路径
     */
    public static String getCLogPath() {
        return getLogDirPath() + File.separator + "wxcast_c_log.txt";
    }

    /**
     * 初始化日志存放点
     */
    public static void init() {
        // The first successful call builds the printer and a FileLogger; later calls pass the
        // current paths to the existing FileLogger and rebuild the printer if clear() dropped it.
        if (saveTwoLogTool == null) {
            printer = new DefaultPrinter();
            settings = printer.setTag(DEFAULT_TAG);
            try {
                // Paths set earlier through setLogPath or setcLogPath take precedence over the
                // dated defaults.
                if (TextUtils.isEmpty(logPath)) {
                    logPath = getLogPath();
                }
                if (TextUtils.isEmpty(cLogPath)) {
                    cLogPath = getCLogPath();
                }
                saveTwoLogTool = new FileLogger(logPath, cLogPath, true, true);
                settings.setAdapter(saveTwoLogTool);
            } catch (Exception | Error ignore) {
                ignore.printStackTrace();
            }

        } else {
            if (printer == null) {
                printer = new DefaultPrinter();
                settings = printer.setTag(DEFAULT_TAG);
                settings.setAdapter(saveTwoLogTool);
            }
            saveTwoLogTool.setLogPath(logPath);
            saveTwoLogTool.setCLogPath(cLogPath);
        }

        // Installed once per process; the constructor registers itself as the default handler.
        if (mHandler == null) {
            mHandler = new CrashHandler();
        }

    }

    private static String logPath = "";

    private static String cLogPath = "";

    private static FileLogger saveTwoLogTool;

    /**
     * Stored for a later init() and also passed at once to any existing FileLogger.
     */
    public static void setLogPath(String path) {
        logPath = path;
        if (saveTwoLogTool != null) {
            saveTwoLogTool.setLogPath(path);
        }
    }

    public static void setcLogPath(String cLogPath) {
        WXCastLog.cLogPath = cLogPath;
        if (saveTwoLogTool != null) {
            saveTwoLogTool.setCLogPath(cLogPath);
        }
    }
}
