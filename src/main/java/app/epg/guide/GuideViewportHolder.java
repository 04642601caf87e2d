/*
 * Adapts a GuideFragment into the ViewportOwner.Holder that ViewportOwner.start takes and hands to
 * its Updater.
 */
package app.epg.guide;

import app.client.lib.feature.tv.guide.GuideFragment;

/**
 * The guide screen whose rows get the loaded programs.
 */
public class GuideViewportHolder implements ViewportOwner.Holder {
    public final GuideFragment guide;

    public GuideViewportHolder(GuideFragment guide) {
        this.guide = guide;
    }
}
