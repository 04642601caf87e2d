package app.remotelog;

import a0.a.a.a.a.a;

import com.symerex.client.connect.core.log.RemoteLoggerAppender;

/**
 * Appender settings with their default values.
 */
@SuppressWarnings("WeakerAccess")
public class AppenderConfig extends a {

    public boolean enabled = true;
    /**
     * "%m%n" writes the message followed by a line separator.
     */
    public String layoutPattern = "%m%n";
    public boolean errorEnabled = true;
    public String errorLayoutPattern = "%m%n";

    public boolean hasLogger() {
        // True when a logger with the appender's logger name is already registered.
        return h0.a.b.i.p().f(RemoteLoggerAppender.loggerName) != null;
    }
}
