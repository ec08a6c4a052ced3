/*
 * Writes engine log messages through Logback to rolling files in the app's cache directory, and
 * can share those files by intent. A single instance is created on the first getInstance call.
 * enable() turns logging on and builds the file appender once, and logMessage maps a
 * LoggingSeverity onto an SLF4J level. The onLogMessage, logFatal and logEvent entry points build
 * a bracketed prefix before calling logMessage. Every write path checks the enabled flag, so
 * nothing is logged before enable() or after disable(), which also deletes the log directory.
 */
package com.evrizo.mobile.android;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import com.evrizo.engine.logger.LoggerListener;
import com.evrizo.engine.logger.LoggingSeverity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvrizoFileLogger implements com.evrizo.engine.logger.LoggerListener
{
    public static String LOGGER_NAME = "EngineLogger";
    private static EvrizoFileLogger instance;
    /**
     * Uses the same name as LOGGER_NAME; its messages reach the file through the root logger,
     * which the appender is attached to.
     */
    private final Logger logger = LoggerFactory.getLogger("EngineLogger");
    /**
     * Set only by setUpFileAppender and never cleared, so sendLogFiles proceeds once enable() has
     * run at least once.
     */
    private String logDirectory;
    private boolean enabled = false;
    private RollingFileAppender<ILoggingEvent> fileAppender;

    private EvrizoFileLogger()
    {
    }

    private void setUpFileAppender()
    {

        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // The shared logging context is stopped before the new appender and policies are bound to
        // it with setContext.
        lc.stop();
        logDirectory = (new File(EvrizoApplication.requireInstance().getCacheDir(), "logs")).getAbsolutePath();
        fileAppender = new RollingFileAppender<ILoggingEvent>();
        fileAppender.setAppend(true);
        fileAppender.setContext(lc);
        fileAppender.setFile(logDirectory+"/evrizo.log");

        SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
        triggeringPolicy.setMaxFileSize(FileSize.valueOf("1 MB"));
        triggeringPolicy.setContext(lc);
        triggeringPolicy.start();

        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setFileNamePattern(logDirectory+"/evrizo.%i.log");
        rollingPolicy.setMaxIndex(1);
        // The second call wins, so the window runs from evrizo.1.log to evrizo.5.log. With the
        // active evrizo.log, which rolls past 1 MB, that keeps at most six files of about 1 MB
        // each.
        rollingPolicy.setMaxIndex(5);
        rollingPolicy.setContext(lc);
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.start();

        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.setTriggeringPolicy(triggeringPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // The pattern writes only the message and a newline, so timestamp and severity appear only
        // when the caller formats them into the text, as onLogMessage does.
        encoder.setPattern("%msg%n");
        encoder.setContext(lc);
        encoder.start();
        fileAppender.setEncoder(encoder);

        fileAppender.start();

        ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // TRACE on the root lets every level through, so the only filtering is the enabled flag.
        rootLogger.setLevel(Level.TRACE);
        rootLogger.addAppender(fileAppender);
    }


    public static EvrizoFileLogger getInstance()
    {
        if(instance == null)
        {
            instance = new EvrizoFileLogger();
        }
        return instance;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void logMessage(LoggingSeverity severity, String message)
    {
        if(enabled)
        {
            if(severity == LoggingSeverity.Trace)
            {
                logger.trace(message);
            }
            else if(severity == LoggingSeverity.Error || severity == LoggingSeverity.Fatal)
            {
                logger.error(message);
            }
            else if(severity == LoggingSeverity.Warning)
            {
                logger.warn(message);
            }
            else if(severity == LoggingSeverity.Debug)
            {
                logger.debug(message);
            }
            else
            {
                logger.info(message);

            }
        }
    }
    @Override
    public void onLogMessage(LoggingSeverity severity, String product, String datePrefix, long logTime, String message)
    {
        if(enabled)
        {
            // For example, datePrefix "P", severity Warning, product "engine" and message "x" give
            // "[P][Warning][engine] x".
            String log = String.format("[%s][%s][%s] %s", datePrefix, severity.name(), product, message);
            logMessage(severity, log);
        }
    }

    public void logFatal(String message, String product)
    {
        if(enabled)
        {
            // A new SimpleDateFormat is built on each call; the pattern gives local time with
            // milliseconds and a numeric zone offset such as +0100.
            String log = String.format("[%s][%s][%s] %s", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(Calendar.getInstance().getTime()), LoggingSeverity.Fatal.name(), product, message);
            logMessage(LoggingSeverity.Fatal, log);
        }
    }

    public void logEvent(String message, String product, long millis)
    {
        if(enabled)
        {
            // Uses the same format as logFatal, but stamped with the given epoch millis instead of
            // the current time.
            String log = String.format("[%s][%s][%s] %s", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(new Date(millis)), LoggingSeverity.Info.name(), product, message);
            logMessage(LoggingSeverity.Info, log);
        }
    }

    public void sendLogFiles()
    {
        if(logDirectory != null)
        {
            File logDir = new File(EvrizoApplication.requireInstance().getCacheDir(), "logs");
            File[] fileList = logDir.listFiles();
            if(fileList != null)
            {
                ArrayList<Uri> logUris = new ArrayList<>();
                for(File file: fileList)
                {
                    logUris.add(FileProvider.getUriForFile(EvrizoApplication.requireInstance(), "com.evrizo.mobile.android.aineo.fileprovider", file));
                }

                Intent intentEmail = new Intent();
                // One file is sent with ACTION_SEND and a single stream extra; any other count,
                // including zero, uses ACTION_SEND_MULTIPLE with a list.
                if(logUris.size() == 1)
                {
                    intentEmail.setAction(Intent.ACTION_SEND);
                    intentEmail.putExtra(Intent.EXTRA_STREAM, logUris.get(0));
                }
                else
                {
                    intentEmail.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intentEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logUris);
                }

                intentEmail.setType("text/plain");
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Diagnostic logs");
                String extraInfo = "";
                try
                {
                    // Any failure while gathering diagnostic text is swallowed, and the body stays
                    // empty.
                    extraInfo = CursorUtils.getDiagnosticInfo();
                }
                catch (Throwable t)
                {
                }
                intentEmail.putExtra(Intent.EXTRA_TEXT, extraInfo);
                // The read grant lets the receiving app open the FileProvider URIs. NEW_TASK is
                // needed because the activity is started from the application context rather than
                // from an activity.
                intentEmail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EvrizoApplication.requireInstance().startActivity(intentEmail);
            }
        }
    }

    public void enable()
    {
        enabled = true;
        if(fileAppender == null)
        {
            setUpFileAppender();
        }
    }

    public void disable()
    {
        enabled = false;
        if(fileAppender != null)
        {
            fileAppender.stop();
            // Clearing the field makes the next enable() build a fresh appender.
            fileAppender = null;
        }

        File logDir = new File(EvrizoApplication.requireInstance().getCacheDir(), "logs");
        if(logDir.isDirectory())
        {
            FileStore.getInstance(EvrizoApplication.requireInstance()).deleteRecursive(logDir);
        }
    }
}
