package app.playback.resume;

import kotlin.jvm.functions.Function0;

import com.symerex.client.connect.core.AppManager;

import app.di.providers.AppComponentImpl;
import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;

final class ResumeSubscribeAction implements Function0<Unit> {

    private final PlaybackPresenter presenter;
    private final Object mediaItem;

    ResumeSubscribeAction(PlaybackPresenter presenter, Object mediaItem) {
        this.presenter = presenter;
        this.mediaItem = mediaItem;
    }

    @Override
    public final Unit invoke() {

        // Old subscriptions are cleared before the new one is stored, so only one state observer
        // stays active.
        presenter.cancelRefresh();
        presenter.refreshSubscription =
                ((AppComponentImpl.ServiceComponentImpl) AppManager.injector).getProfileManager()
                        .getProfileSelectionStatusObservable()
                        // only later changes count; the current value is the one just handled
                        .skip(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResumeBooleanAction(presenter));

        // Cleared only after the new subscription exists.
        presenter.sequenceRunning = false;

        // The screen's config is null until the host sets one; then there is no page to show.
        if (mediaItem != null) {
            ((ResumeScreen) presenter.host)
                    .show(mediaItem.getClass());
        }

        return Unit.INSTANCE;
    }
}
