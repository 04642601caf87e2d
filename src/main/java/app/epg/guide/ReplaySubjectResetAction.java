/*
 * Completes the current channel subject under the manager's lock and installs a new ReplaySubject
 * that replays at most the last 16 items. Existing subscribers see completion, and later ones must
 * read the new field.
 */
package app.epg.guide;

import rx.subjects.ReplaySubject;

public final class ReplaySubjectResetAction implements rx.functions.Action0 {

    public final EpgManager owner;

    public ReplaySubjectResetAction(EpgManager owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        final EpgManager holder = owner;
        synchronized (holder.lock) {
            holder.channelSubject
                    .onCompleted();
            // replace the completed subject with a fresh one
            holder.channelSubject = ReplaySubject.createWithSize(16);
        }
    }
}
