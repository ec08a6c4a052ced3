// Stand-in for the native telephony engine (not in this project): severities of its log lines.
package com.evrizo.engine.logger;

public enum LoggingSeverity {
    Trace, Debug, Info, Warning, Error, Fatal
}
