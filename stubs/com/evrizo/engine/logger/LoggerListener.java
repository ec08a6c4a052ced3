// Stand-in for the native telephony engine (not in this project): receives its log lines.
package com.evrizo.engine.logger;

public interface LoggerListener {
    void onLogMessage(LoggingSeverity severity, String product, String datePrefix, long logTime, String message);
}
