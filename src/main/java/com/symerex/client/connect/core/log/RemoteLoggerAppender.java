/*
 * Turns log4j events into JSON lines for the remote log. append filters each event by severity and
 * by logger name, formats its message with one of two pattern layouts built once from the
 * AppenderConfig, and hands the line to RemoteLogger. The static names set is shared by every
 * instance, so what it holds decides exclusions for every appender.
 */
package com.symerex.client.connect.core.log;

import app.remotelog.AppenderConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * log4j appender that queues each log line on {@link RemoteLogger} for upload, as a JSON object
 * {timestamp (ms), level, logger, message}. Error lines are formatted with the config's error
 * layout and sent when errorEnabled is set; the other lines with its layout when enabled is set.
 */
public class RemoteLoggerAppender extends AppenderSkeleton {
    /**
     * The logger (tag) the remote log reports its own failures under.
     */
    public static String loggerName = "RemoteLogger";

    /**
     * Loggers whose lines are not uploaded: the remote log's own, so a report of a failed upload
     * is not added to the lines that failed.
     */
    public static Set<String> names = new HashSet<>(Collections.singletonList(loggerName));

    public final AppenderConfig config;
    public final Layout errorLayout;

    public RemoteLoggerAppender(AppenderConfig config) {
        this.config = config;
        // The appender is registered under the same name its own failure reports are tagged with.
        this.name = loggerName;
        // Both layouts are built once here from the config's patterns; later changes to the
        // config's pattern strings do not reach them.
        this.layout = new PatternLayout(config.layoutPattern);
        this.errorLayout = new PatternLayout(config.errorLayoutPattern);
    }

    @Override
    protected void append(LoggingEvent event) {
        // FATAL ranks above ERROR in log4j, so it also takes the error path.
        boolean error = event.getLevel().isGreaterOrEqual(Level.ERROR);
        // The enabled flag is chosen by severity: with errorEnabled on and enabled off, only ERROR
        // and FATAL lines pass.
        if (!(error ? config.errorEnabled : config.enabled) || names.contains(event.getLoggerName())) {
            return;
        }
        JSONObject line = new JSONObject();
        try {
            line.put("timestamp", event.getTimeStamp());
            line.put("level", event.getLevel().toString());
            line.put("logger", event.getLoggerName());
            line.put("message", (error ? errorLayout : layout).format(event));
        } catch (JSONException e) {
            // A line that cannot be built is dropped, so the failure never reaches the logging
            // call.
            return;
        }
        RemoteLogger.log(line);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        // Returning true tells log4j this appender formats through a layout, which the constructor
        // always sets.
        return true;
    }
}
