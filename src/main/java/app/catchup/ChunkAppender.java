/*
 * Takes a list of loaded rows and appends it after the repository's current rows. It then hides
 * the fragment's progress through dataHolder, but only when the listener is the screen's
 * RowListener.
 */
package app.catchup;

import app.playback.resume.ProgressHost;

import java.util.List;

import rx.functions.Action1;

/**
 * Appends the rows of the loaded chunks to the screen's rows and ends the loading progress.
 */
public final class ChunkAppender implements Action1<Object> {
    public final ProgramRowAdapter adapter;

    public ChunkAppender(ProgramRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void call(Object rows) {
        // Inserting at size() keeps earlier chunks in place; a value that is not a List throws
        // ClassCastException.
        adapter.repository.addAll(adapter.repository.size(), (List) rows);
        if (adapter.listener instanceof ChannelBrowseFragment.RowListener) {
            ((ProgressHost) ((ChannelBrowseFragment.RowListener) adapter.listener).fragment.dataHolder).hideProgress();
        }
    }
}
