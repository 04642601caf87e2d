/*
 * An immutable value naming a deep-link action by its path string, fixed at construction.
 */
package com.symerex.client.connect.core.flow;

/**
 * An action a deep link asks the app to run, named by its path (for example "/play").
 */
public class FlowAction {
    public final String path;

    public FlowAction(String path) {
        this.path = path;
    }
}
