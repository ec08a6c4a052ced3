// Stands in for the native telephony engine, which is not part of this project: receives its log lines.
package com.evrizo.engine.logger;

public interface LoggerListener {
    void onLogMessage(LoggingSeverity severity, String product, String datePrefix, long logTime, String message);
}
