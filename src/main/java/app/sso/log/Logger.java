package app.sso.log;

/**
 * Logger中转站.
 * <p>
 */
public final class Logger {

    /**
     * 接收 log 的 logSink 对象.
     */
    private static LogSink logSink;

    /**
     * 记录一条log消息.
     *
     * @param tag 记录log消息的分类
     * @param msg 消息
     * @param tr  具体的错误堆栈信息
     */
    public static void logError(String tag, String msg, Throwable tr) {
        // With no sink set, the error is dropped silently.
        if (logSink == null) {
            return;
        }
        logSink.logError(tag, msg, tr);
    }


    /**
     * 记录一条log消息.
     *
     * @param tag     记录log消息的分类
     * @param msg     消息
     */
    public static void logMessage(String studyId, String tag, String msg) {
        if (logSink == null) {
            return;
        }
        // studyId is forwarded to the sink unchanged.
        logSink.logMessage(studyId, tag, msg);
    }

}
