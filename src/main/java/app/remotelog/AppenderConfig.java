/*
 * Settings passed to EventTracker.init: LogConfigurator's log4j options plus flags and layout
 * patterns for the normal and error remote logging.
 */
package app.remotelog;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import com.symerex.client.connect.core.log.RemoteLoggerAppender;

/**
 * Appender settings with their default values.
 */
@SuppressWarnings("WeakerAccess")
public class AppenderConfig extends LogConfigurator {

    public boolean enabled = true;
    public String layoutPattern = "%m%n";
    public boolean errorEnabled = true;
    public String errorLayoutPattern = "%m%n";

    /**
     * Asks log4j whether the remote logger already exists; exists returns null rather than
     * creating it.
     */
    public boolean hasLogger() {
        return org.apache.log4j.LogManager.getLoggerRepository().exists(RemoteLoggerAppender.loggerName) != null;
    }
}
