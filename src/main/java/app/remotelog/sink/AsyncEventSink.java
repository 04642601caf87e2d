/*
 * Base for sinks that take events on the emitting thread and process each one later on their own
 * single thread. Events are handled in arrival order, on a thread named after the concrete class.
 */
package app.remotelog.sink;

import app.remotelog.LogEvent;

import app.threads.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Handles each event on a single-thread executor named after the sink.
 */
public abstract class AsyncEventSink implements EventObserver {
    public final Executor executor;

    public AsyncEventSink() {
        String tag = this.getClass().getSimpleName();
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(tag));
    }

    @Override
    public void onNext(final LogEvent event) {
        // onNext returns at once; an exception thrown later in processEvent stays on the executor
        // thread and never reaches onError.
        executor.execute(() -> processEvent(event));
    }

    public abstract void processEvent(LogEvent event);
}
