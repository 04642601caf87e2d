package app.remotelog;

import android.util.Log;

import com.symerex.client.connect.core.log.event.EventConstants$LogLevel;

import h0.a.b.AppenderSkeleton;
import h0.a.b.Layout;
import h0.a.b.PatternLayout;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class AndroidLogAppender extends AppenderSkeleton {
    public static final String TAG = "k";
    public Layout layout;

    public AndroidLogAppender(Layout layout) {
        super();
        // The tag layout "%c" prints the logger category, which becomes the Android log tag.
        this.layout = new PatternLayout("%c");
        this.b = TAG;
        this.a_4 = layout;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean d() {
        // Always true.
        return true;
    }

    @Override
    public void j(LoggingEvent log4jEvent) {

        Level level = (Level) log4jEvent.h;
        EventConstants$LogLevel logLevel;

        // Both of these levels map to VERBOSE; unknown levels fall back to DEBUG.
        if (level == Level.p || level == Level.o) {

            logLevel = EventConstants$LogLevel.VERBOSE;
        } else if (level == Level.n) {

            logLevel = EventConstants$LogLevel.DEBUG;
        } else if (level == Level.m) {

            logLevel = EventConstants$LogLevel.INFO;
        } else if (level == Level.l) {

            logLevel = EventConstants$LogLevel.WARN;
        } else if (level == Level.k) {

            logLevel = EventConstants$LogLevel.ERROR;
        } else {

            logLevel = EventConstants$LogLevel.DEBUG;
        }

        // Skip events below the tracker's log level.
        if (EventTracker.getInstance().logLevel.ordinal() > logLevel.ordinal()) {
            return;
        }

        // Switches on the level's integer value; a value matching none of the cases is not
        // written.
        switch (((Level) log4jEvent.h).f) {

            case 50000:
                // The throwable is passed on only when the event has one, so its stack trace
                // reaches logcat.
                if (log4jEvent.i() != null)
                    Log.wtf(layout.b(log4jEvent),
                            a_4.b(log4jEvent),
                            log4jEvent.i().f
                    );
                else
                    Log.wtf(layout.b(log4jEvent),
                            a_4.b(log4jEvent)
                    );
                break;

            case 40000:

                if (log4jEvent.i() != null)
                    Log.e(layout.b(log4jEvent),
                            a_4.b(log4jEvent),
                            log4jEvent.i().f
                    );
                else
                    Log.e(layout.b(log4jEvent),
                            a_4.b(log4jEvent)
                    );
                break;

            case 30000:

                if (log4jEvent.i() != null)
                    Log.w(layout.b(log4jEvent),
                            a_4.b(log4jEvent),
                            log4jEvent.i().f
                    );
                else
                    Log.w(layout.b(log4jEvent),
                            a_4.b(log4jEvent)
                    );
                break;

            case 20000:

                if (log4jEvent.i() != null)
                    Log.i(layout.b(log4jEvent),
                            a_4.b(log4jEvent),
                            log4jEvent.i().f
                    );
                else
                    Log.i(layout.b(log4jEvent),
                            a_4.b(log4jEvent)
                    );
                break;

            case 10000:

                if (log4jEvent.i() != null)
                    Log.d(layout.b(log4jEvent),
                            a_4.b(log4jEvent),
                            log4jEvent.i().f
                    );
                else
                    Log.d(layout.b(log4jEvent),
                            a_4.b(log4jEvent)
                    );
                break;

            case 5000:

                if (log4jEvent.i() != null)
                    Log.v(layout.b(log4jEvent),
                            a_4.b(log4jEvent),
                            log4jEvent.i().f
                    );
                else
                    Log.v(layout.b(log4jEvent),
                            a_4.b(log4jEvent)
                    );
                break;
        }
    }
}
