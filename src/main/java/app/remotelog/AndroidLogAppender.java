/*
 * Forwards log4j events to Android logcat. Each event's log4j level is first mapped onto the
 * tracker's scale and compared with EventTracker's current logLevel. Events that pass are written
 * with the logcat call for their integer level. The logcat tag comes from this class's own "%c"
 * layout, which yields the logger name. The message text comes from the layout given to the
 * constructor, which is held in the inherited field.
 */
package app.remotelog;

import android.util.Log;

import com.symerex.client.connect.core.log.event.EventConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class AndroidLogAppender extends AppenderSkeleton {
    /**
     * Used as the appender's log4j name; it is not the logcat tag, which is the logger name of
     * each event.
     */
    public static final String TAG = "k";
    /**
     * This public field hides AppenderSkeleton's protected layout field of the same name: "layout"
     * here formats the tag, while "super.layout" formats the message.
     */
    public Layout layout;

    public AndroidLogAppender(Layout layout) {
        super();
        // The "%c" pattern renders the event's logger name, so each logcat line is tagged with the
        // logger that produced it.
        this.layout = new PatternLayout("%c");
        this.name = TAG;
        // The constructor argument goes only to the inherited field and formats the message text;
        // it is never stored in this class's own layout field.
        super.layout = layout;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean requiresLayout() {
        // Tells log4j configurators that a layout is needed; the inherited one is already set by
        // the constructor.
        return true;
    }

    @Override
    public void append(LoggingEvent log4jEvent) {

        // This mapping is used only for filtering; ALL and TRACE both count as VERBOSE.
        Level level = (Level) log4jEvent.level;
        EventConstants.LogLevel logLevel;

        if (level == Level.ALL || level == Level.TRACE) {

            logLevel = EventConstants.LogLevel.VERBOSE;
        } else if (level == Level.DEBUG) {

            logLevel = EventConstants.LogLevel.DEBUG;
        } else if (level == Level.INFO) {

            logLevel = EventConstants.LogLevel.INFO;
        } else if (level == Level.WARN) {

            logLevel = EventConstants.LogLevel.WARN;
        } else if (level == Level.ERROR) {

            logLevel = EventConstants.LogLevel.ERROR;
        } else {

            // FATAL, OFF and any custom log4j level are filtered as DEBUG.
            logLevel = EventConstants.LogLevel.DEBUG;
        }

        // Skip events below the tracker's log level.
        if (EventTracker.getInstance().logLevel.ordinal() > logLevel.ordinal()) {
            return;
        }

        // The logcat priority comes from log4j's integer level: 50000 (FATAL) goes to Log.wtf,
        // then ERROR, WARN, INFO, DEBUG and TRACE in steps down to 5000. ALL and OFF match no
        // case, so such events can pass the filter above yet write nothing.
        switch (((Level) log4jEvent.level).toInt()) {

            case 50000:
                // When the event carries a throwable, it is passed along so logcat prints its
                // stack trace after the message; every case below repeats this pattern.
                if (log4jEvent.getThrowableInformation() != null)
                    Log.wtf(layout.format(log4jEvent),
                            super.layout.format(log4jEvent),
                            log4jEvent.getThrowableInformation().getThrowable()
                    );
                else
                    Log.wtf(layout.format(log4jEvent),
                            super.layout.format(log4jEvent)
                    );
                break;

            case 40000:

                if (log4jEvent.getThrowableInformation() != null)
                    Log.e(layout.format(log4jEvent),
                            super.layout.format(log4jEvent),
                            log4jEvent.getThrowableInformation().getThrowable()
                    );
                else
                    Log.e(layout.format(log4jEvent),
                            super.layout.format(log4jEvent)
                    );
                break;

            case 30000:

                if (log4jEvent.getThrowableInformation() != null)
                    Log.w(layout.format(log4jEvent),
                            super.layout.format(log4jEvent),
                            log4jEvent.getThrowableInformation().getThrowable()
                    );
                else
                    Log.w(layout.format(log4jEvent),
                            super.layout.format(log4jEvent)
                    );
                break;

            case 20000:

                if (log4jEvent.getThrowableInformation() != null)
                    Log.i(layout.format(log4jEvent),
                            super.layout.format(log4jEvent),
                            log4jEvent.getThrowableInformation().getThrowable()
                    );
                else
                    Log.i(layout.format(log4jEvent),
                            super.layout.format(log4jEvent)
                    );
                break;

            case 10000:

                if (log4jEvent.getThrowableInformation() != null)
                    Log.d(layout.format(log4jEvent),
                            super.layout.format(log4jEvent),
                            log4jEvent.getThrowableInformation().getThrowable()
                    );
                else
                    Log.d(layout.format(log4jEvent),
                            super.layout.format(log4jEvent)
                    );
                break;

            case 5000:

                if (log4jEvent.getThrowableInformation() != null)
                    Log.v(layout.format(log4jEvent),
                            super.layout.format(log4jEvent),
                            log4jEvent.getThrowableInformation().getThrowable()
                    );
                else
                    Log.v(layout.format(log4jEvent),
                            super.layout.format(log4jEvent)
                    );
                break;
        }
    }
}
