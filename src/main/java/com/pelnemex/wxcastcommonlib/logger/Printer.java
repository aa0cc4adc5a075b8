package com.pelnemex.wxcastcommonlib.logger;

/**
 * Messages with args go through String.format; messages without args are printed as given.
 */
public interface Printer {
    void clear();
    /**
     * 输出debug日志
     *
     * @param message  message
     * @param args 自定义字符串
     */
    void debug(String message, Object... args);
    /**
     * Sets the base tag and returns a new Settings2, so anything configured on the old one no
     * longer applies.
     */
    Settings2 setTag(String tag) ;
    /**
     * 输出error日志
     *
     * @param message  message
     * @param args 自定义字符串
     */
    void error(String message, Object... args);

    /**
     * 输出带throwable堆栈的error日志
     *
     * @param t   Throwable
     * @param message message
     * @param args 自定义字符串
     */
    void errorWithThrowable(Throwable t, String message, Object... args);

    /**
     * 查看配置
     *
     * @return Settings
     */
    Settings2 getSettings();

    /**
     * 输出verbose日志
     *
     * @param message  message
     * @param args 自定义字符串
     */
    void verbose(String message, Object... args);

    /**
     * 输出xml
     *
     * @param xml xml
     */
    void xml(String xml);

    /**
     * 输出warn日志
     *
     * @param message  message
     * @param args 自定义字符串
     */
    void warn(String message, Object... args);

    /**
     * 输出wtf日志
     *
     * @param message  message
     * @param args 自定义字符串
     */
    void wtf(String message, Object... args);

    /**
     * 设置tag
     *
     * @param tag tag
     * @param methodcount 方法数
     */
    Printer tag(String tag, int methodcount);

    /**
     * Only a JSON object or array is printed, indented; other text is not logged.
     */
    void json(String json);

    /**
     * 输出info日志
     *
     * @param message  message
     * @param args 自定义字符串
     */
    void info(String message, Object... args);

}
