/*
 * Binds recording-option rows through the playback-option row code, always disabled, and holds the
 * contract and callback for its users.
 */
package app.ui.recording.item;

import app.recording.loader.RecordActionCallback;
import app.recording.loader.RecordActionContract;
import app.ui.layout.OverlayItemBinder;

/**
 * A row of a recording options list: the content, shown as in the playback options list, for the
 * record actions the contract offers; the callback hears how an action ended.
 */
public class RecordActionItemBinder extends OverlayItemBinder {
    public final RecordActionContract contract;
    public final RecordActionCallback callback;

    public RecordActionItemBinder(RecordActionContract contract, RecordActionCallback callback) {
        // Disabled rows lose their click listeners on bind, so choosing one never starts playback.
        super(false);
        this.contract = contract;
        this.callback = callback;
    }
}
