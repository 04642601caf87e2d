/*
 * Maps each kind of recorded-programs row to the category string it carries, read through the
 * public category field.
 */
package com.symerex.client.connect.core.datasources;

/**
 * Which recordings a recorded-programs row lists; each names the backend's recording category.
 */
public enum RecordingRequestType {
    INDIVIDUAL_ALL("all"),
    INDIVIDUAL_MOVIES("movies"),
    SERIES("episodes");

    public final String category;

    RecordingRequestType(String category) {
        this.category = category;
    }
}
