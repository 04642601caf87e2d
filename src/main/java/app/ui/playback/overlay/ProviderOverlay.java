/*
 * Gives the playback overlay rows that carry recording actions. Each row's binder receives the
 * record-action contract and callback that this overlay was given at construction.
 */
package app.ui.playback.overlay;

import com.symerex.client.connect.core.datasources.ContentData;

import app.recording.loader.RecordActionCallback;
import app.recording.loader.RecordActionContract;
import app.ui.content.ContentItem;
import app.ui.recording.item.RecordActionItemBinder;

public class ProviderOverlay extends PlaybackOverlay
{
    public RecordActionContract infoProvider;
    public RecordActionCallback contentSource;

    public ProviderOverlay(RecordActionContract infoProvider,
            RecordActionCallback contentSource)
    {
        this.infoProvider = infoProvider;
        this.contentSource = contentSource;
    }

    /**
     * The same two collaborators are shared by every row this overlay creates; each call builds a
     * new binder around them.
     */
    @Override
    public ContentItem createItem(ContentData program)
    {
        return new ContentItem<>(program,
            new RecordActionItemBinder(infoProvider, contentSource));
    }
}
