/*
 * Gives the playback overlay content rows bound through an overlay item binder, which receives the
 * enabled flag this overlay was built with.
 */
package app.ui.playback.overlay;

import com.symerex.client.connect.core.datasources.ContentData;

import app.ui.content.ContentItem;
import app.ui.layout.OverlayItemBinder;

public class ContentOverlay extends PlaybackOverlay
{
    public boolean enabled;

    public ContentOverlay(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public ContentItem createItem(ContentData program)
    {
        return new ContentItem<>(program, new OverlayItemBinder(enabled));
    }
}
