/*
 * Holds the event log's constants. The class cannot be instantiated, and LogLevel's declaration
 * order is its severity order.
 */
package com.symerex.client.connect.core.log.event;

/**
 * Constants of the app's event log.
 */
public final class EventConstants {

    private EventConstants() {
    }

    /**
     * Severity of a log message, from the least to the most severe. The tracker drops messages
     * whose level has a lower ordinal than its own, so the order matters.
     */
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }
}
