package app.epg.guide;

import rx.subjects.ReplaySubject;

public final class ReplaySubjectResetAction implements j0.j0.a {

    public final EpgManager owner;

    public ReplaySubjectResetAction(EpgManager owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        final EpgManager holder = owner;
        // The subject is completed and replaced while holding the lock so senders never emit into
        // a completed subject.
        synchronized (holder.lock) {
            holder.channelSubject.g
                    .onCompleted();
            // replace the completed subject with a fresh one
            holder.channelSubject = new ReplaySubject<>(
                    new ReplaySubject.ReplayState<>(
                            new ReplaySubject.b<>(
                                    16)));
        }
    }
}
