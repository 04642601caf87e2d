/*
 * Holds the guide API passed in at construction, the only state the class keeps.
 */
package app.loader;

import com.symerex.client.rest.GuideAPI;

/**
 * Loads guide data over the guide API.
 */
public final class GuideLoader {
    private final GuideAPI guideApi;

    public GuideLoader(GuideAPI guideApi) {
        this.guideApi = guideApi;
    }
}
