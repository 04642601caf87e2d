/*
 * Static helpers in a final class whose private constructor prevents instances.
 */
package tv.mobi.client.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small helpers shared by the client libraries.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** The throwable's stack trace, with its causes, as text for a log line. */
    public static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The trace is written into an in-memory writer instead of standard error, so it comes
        // back as a single string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
