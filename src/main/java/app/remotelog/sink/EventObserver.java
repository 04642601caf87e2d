package app.remotelog.sink;

import app.remotelog.LogEvent;

import rx.Observer;

/**
 * Observer of log events, used for EventTracker's subscriptions.
 */
public interface EventObserver extends Observer<LogEvent> {
}
