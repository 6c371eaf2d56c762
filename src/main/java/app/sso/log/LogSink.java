package app.sso.log;

/**
 * Receives what Logger records.
 */
public interface LogSink {

    void logError(String tag, String msg, Throwable tr);

    void logMessage(String studyId, String tag, String msg);
}
