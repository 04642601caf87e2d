/*
 * Mirrors each selection sent on the subject into the volatile flag, so readers on any thread see
 * the latest pick.
 */
package app.vid.select;

import rx.subjects.PublishSubject;

/**
 * Whether the user has picked the video provider account (VID) to use; each pick is sent on the
 * selection subject.
 */
public class VidManager {
    public volatile boolean isVidSelected;
    public final PublishSubject<Boolean> selectionSubject = PublishSubject.create();

    public VidManager() {
        selectionSubject.subscribe(selected -> isVidSelected = selected);
    }
}
