/*
 * Shared hub for app telemetry and logging. Events pushed into one PublishSubject reach every sink
 * subscribed under a tag. The AndroidLogSink is subscribed when the tracker is built, and
 * CountlySink is added only once init runs. The MediaEvents and EventBus forwarders feed caller
 * events into that subject. The setters change shared custom data and announce the change through
 * the subject. log() skips the subject and hands text to the Android log sink's executor, which
 * passes it into log4j.
 */
package app.remotelog;

import com.symerex.client.connect.core.log.RemoteLoggerAppender;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.context.EventContext;
import com.symerex.client.connect.core.log.event.context.UpdateCustomDataEvent;
import com.symerex.client.connect.core.log.event.payload.AppLaunchInfo;
import com.symerex.client.connect.core.log.event.payload.BufferingInfo;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.MediaInfo;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.log.event.payload.PinInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.log.event.payload.ScreenViewInfo;
import com.symerex.client.connect.core.log.event.payload.SearchInfo;
import com.symerex.client.connect.core.log.event.payload.UpgradeInfo;
import com.symerex.client.connect.core.log.event.payload.error.ErrorDevInfo;
import com.symerex.client.connect.core.log.event.payload.error.ErrorInfo;
import com.symerex.client.connect.core.log.event.payload.error.MediaErrorInfo;

import app.playback.resume.CollectionUtils;
import app.remotelog.sink.AndroidLogSink;
import app.remotelog.sink.CountlySink;
import app.remotelog.sink.EventObserver;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.PublishSubject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class EventTracker {
    @SuppressWarnings("WeakerAccess")
    public static EventTracker instance;

    /**
     * Null until init runs.
     */
    public CountlySink countlySink;

    /**
     * customData here is filled by the three setters below.
     */
    public EventContext eventContext = new EventContext();
    /**
     * One instance of each payload kind, created with the tracker and reached through the
     * singleton; no code in this class reads them.
     */
    public ContentInfo contentInfo = new ContentInfo();
    public MediaInfo mediaInfo = new MediaInfo();
    public MediaErrorInfo mediaErrorInfo = new MediaErrorInfo();
    public MediaStats mediaStats = new MediaStats();
    public BufferingInfo bufferingInfo = new BufferingInfo();
    public BufferingInfo seekBufferingInfo = new BufferingInfo();
    public UpgradeInfo upgradeInfo = new UpgradeInfo();
    public ScreenViewInfo screenViewInfo = new ScreenViewInfo();
    public NavigationInfo navigationInfo = new NavigationInfo();
    public ErrorDevInfo errorDevInfo = new ErrorDevInfo();
    public ErrorInfo errorInfo = new ErrorInfo();
    public PinInfo pinInfo = new PinInfo();
    public SearchInfo searchInfo = new SearchInfo();
    public AppLaunchInfo appLaunchInfo = new AppLaunchInfo();
    public ReferrerInfo referrerInfo = new ReferrerInfo();

    /**
     * Subscribed in the constructor under AndroidLogSink.TAG; log() also uses its executor
     * directly.
     */
    public final AndroidLogSink logDispatcher;
    public boolean initialized;

    /**
     * One subscription per sink tag, which lets subscribe skip a tag that is still live.
     * AndroidLogSink.onError removes its own entry.
     */
    public Map<String, Subscription> subscriptions;
    /**
     * A PublishSubject delivers only what is sent after a subscriber joins, so events emitted
     * before init never reach CountlySink.
     */
    public final PublishSubject<LogEvent> eventSubject;

    /**
     * The playback events (blackout shown, playback started and ended); what they are sent goes to
     * the sinks with every other event. Callers name the group events or mediaEvents.
     */
    public final MediaEvents events = new MediaEvents();
    public final MediaEvents mediaEvents = events;
    /**
     * The error events (error alerts shown), sent to the sinks with every other event.
     */
    public final EventBus eventBus = new EventBus();
    /**
     * Read by AndroidLogAppender, which drops events whose mapped level has a lower ordinal than
     * this one.
     */
    public EventConstants.LogLevel logLevel = EventConstants.LogLevel.VERBOSE;

    /**
     * Creates the tracker and subscribes the Android log sink to its events.
     */
    public EventTracker() {
        logDispatcher = new AndroidLogSink();
        initialized = false;
        subscriptions = new HashMap<>();
        eventSubject = PublishSubject.create();
        // Must come after subscriptions and eventSubject are assigned, since subscribe uses both.
        subscribe(AndroidLogSink.TAG, logDispatcher);
    }

    /**
     * Creates the tracker on the first call and returns that same instance afterwards.
     */
    public static EventTracker getInstance() {
        if (instance == null)
            instance = new EventTracker();
        return instance;
    }

    public void subscribe(String tag, EventObserver observer) {
        // A tag is (re)subscribed only when it is absent or its subscription has ended; a live tag
        // keeps its first observer, and the new one is ignored.
        if (!subscriptions.containsKey(tag) ||
                subscriptions.get(tag).isUnsubscribed()) {
            // Subscriber instances go to the Subscriber overload; plain observers go to the
            // Observer overload, which wraps them.
            if (observer instanceof Subscriber) {
                subscriptions.put(tag, eventSubject.subscribe((Subscriber<? super LogEvent>) observer));
            } else {
                subscriptions.put(tag, eventSubject.subscribe(observer));
            }
        }
    }

    /**
     * Starts the outputs, once, at the app's start: log4j writes each line to logcat
     * (AndroidLogAppender) and, as the config allows, to the remote log upload
     * (RemoteLoggerAppender), and the Countly sink is subscribed to the events.
     */
    public synchronized void init(AppenderConfig config) {
        // Later calls do nothing, even with a different config.
        if (initialized) {
            return;
        }
        // The lines go to logcat through AndroidLogAppender only; the tracker's own level filters
        // them there, so log4j passes every level on.
        config.setUseFileAppender(false);
        config.setUseLogCatAppender(false);
        config.setRootLevel(Level.ALL);
        config.configure();
        Logger root = Logger.getRootLogger();
        // The logcat pattern from the config formats the message text; the tag comes from the
        // logger name.
        root.addAppender(new AndroidLogAppender(new PatternLayout(config.getLogCatPattern())));
        // One RemoteLoggerAppender serves both normal and error remote logging, so it is added
        // when either is enabled.
        if (config.enabled || config.errorEnabled) {
            root.addAppender(new RemoteLoggerAppender(config));
        }
        countlySink = new CountlySink();
        subscribe(CountlySink.TAG, countlySink);
        initialized = true;
    }

    public void setExternalUserId(String externalUserId) {
        // A null or blank id is stored as "NA".
        if (!CollectionUtils.hasText(externalUserId)) {
            externalUserId = "NA";
        }
        // Each setter writes into the shared customData and then emits UpdateCustomDataEvent, so
        // subscribed sinks see the change.
        getInstance().eventContext.customData.ExternalUserId = externalUserId;
        getInstance().eventSubject.onNext(new UpdateCustomDataEvent());
    }

    public void setLimitAdTracking(final boolean yesOrNo) {
        getInstance().eventContext.customData.LimitAdTracking = yesOrNo ? "yes" : "no";
        getInstance().eventSubject.onNext(new UpdateCustomDataEvent());
    }

    public void setAllowViewDataShare(final boolean yesOrNo) {
        getInstance().eventContext.customData.AllowViewDataShare = yesOrNo ? "yes" : "no";
        getInstance().eventSubject.onNext(new UpdateCustomDataEvent());
    }

    /**
     * Logs a message on the log sink's executor.
     */
    public final void log(final String tag, final EventConstants.LogLevel level, final String format,
                          final Object... argArray) {
        // A blank format is dropped here. The thread name is captured now because the message is
        // formatted later on the sink's thread.
        if (CollectionUtils.hasText(format)) {
            String threadName = Thread.currentThread().getName();
            logDispatcher.executor.execute(
                    () -> logDispatcher.logMessage(tag, level, threadName, format, argArray));
        }
    }

    /**
     * Logs a finished message; braces in it are kept as they are, not read as placeholders.
     */
    public final void logMessage(final String tag, final EventConstants.LogLevel level, final String message) {
        // With "{}" as the format and the message as the only argument, AndroidLogSink takes its
        // placeholder path; a null message leaves argArray[0] null, so the literal "{}" is logged.
        log(tag, level, "{}", message);
    }

    /**
     * The inner class binds each forwarder to this tracker, so events reach this tracker's
     * subject.
     */
    public final class EventBus {
        public final Observer<LogEvent> errorEvents = new EventForwarder();
    }

    public final class MediaEvents {
        public final Observer<LogEvent> blackoutShown = new EventForwarder();
        public final Observer<LogEvent> playbackStarted = new EventForwarder();
        public final Observer<LogEvent> playbackEnded = new EventForwarder();
    }

    /**
     * Passes each event on to the tracker's subject.
     */
    final class EventForwarder implements Observer<LogEvent> {
        /**
         * Completion and errors are not passed on, so a forwarder can never end the shared subject
         * for all sinks.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(LogEvent event) {
            eventSubject.onNext(event);
        }
    }
}
