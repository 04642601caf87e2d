package app.remotelog.sink;

import android.util.Log;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.remotelog.LogEvent;

import rx.Subscription;

import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Level;

public class AndroidLogSink extends AsyncEventSink {
    public static final String TAG = "c";
    public static final String OWNER_CLASS_NAME = EventTracker.class.getCanonicalName();

    @Override
    public void processEvent(LogEvent event) {
        Objects.requireNonNull(event);
        // Events are not logged by this sink.
    }

    /**
     * Logs a message (including a formatted message) at the requested level.
     *
     * @param tag        The logging tag
     * @param logLevel   The logging level
     * @param threadName The thread name printed on the log
     * @param format     The formatted message to log
     * @param argArray   The array of arguments that go into the formatted message
     */
    public final void logMessage(final String tag,
                                 final EventConstants.LogLevel logLevel,
                                 final String threadName,
                                 final String format,
                                 final Object... argArray) {
        String logText = null;
        if (CollectionUtils.hasText(format)) {
            // A null first argument is treated as no arguments, so the format is logged as
            // written.
            if (CollectionUtils.hasElements(argArray) && argArray[0] != null) {
                // Arguments were passed: fill "{}" placeholders, otherwise use String.format.
                if (format.contains("{}"))
                    logText = CollectionUtils.formatMessage(format, argArray).message;
                else
                    logText = String.format(format, argArray);
            } else {
                logText = format;
            }
        }

        // Prefix the message with the thread name.
        logText = "Thread: [" + threadName + "] - " + logText;

        try {
            if (CollectionUtils.hasText(logText)) {
                // The reverse of the mapping in AndroidLogAppender; unknown levels are logged at
                // DEBUG.
                Level level = logLevel == EventConstants.LogLevel.VERBOSE ? Level.TRACE :
                        logLevel == EventConstants.LogLevel.DEBUG ? Level.DEBUG :
                                logLevel == EventConstants.LogLevel.INFO ? Level.INFO :
                                        logLevel == EventConstants.LogLevel.WARN ? Level.WARN :
                                                logLevel == EventConstants.LogLevel.ERROR ? Level.ERROR :
                                                        //For all other types, default to debug.
                                                        Level.DEBUG;

                // Passing the tracker's class name as the owner helps the logging library work out
                // the caller's location.
                org.apache.log4j.LogManager.getLoggerRepository().getLogger(tag).log(OWNER_CLASS_NAME, level, logText, null);
            }
        } catch (Exception exception) {
            // Failures go straight to logcat so an error while logging cannot recurse into this
            // sink.
            Log.e(tag, "Exception during logging :" + exception.toString());
        }
    }

    @Override
    public void onCompleted() {
        // Do nothing.
    }

    @Override
    public void onError(Throwable e) {
        String message = "Exception during logging :" + e.toString();
        Log.e(TAG, message);
        EventTracker tracker = EventTracker.getInstance();
        Map<String, Subscription> subscriptions = tracker.subscriptions;
        String tag = TAG;

        // After an error the sink removes its subscription, so a later subscribe call with the
        // same tag can attach it again.
        if (subscriptions.containsKey(tag)) {
            Subscription subscription = subscriptions.get(tag);
            if (subscription != null && !subscription.isUnsubscribed())
                subscription.unsubscribe();
            subscriptions.remove(tag);
        }
    }
}
