package app.playback.resume;

import kotlin.jvm.functions.Function0;

import com.symerex.client.connect.core.AppManager;

import app.inject.AppInjector;
import app.playback.screen.PlaybackScreenHolder;

import rx.android.schedulers.AndroidSchedulers;

final class ResumeSubscribeAction implements Function0<Object> {

    private final PlaybackPresenter presenter;
    private final PlaybackScreenHolder mediaItem;

    ResumeSubscribeAction(PlaybackPresenter presenter, PlaybackScreenHolder mediaItem) {
        this.presenter = presenter;
        this.mediaItem = mediaItem;
    }

    @Override
    public final Object invoke() {

        // Old subscriptions are cleared before the new one is stored, so only one state observer
        // stays active.
        presenter.clearSubscriptions();
        presenter.refreshSubscription =
                ((AppInjector.Impl) AppManager.injector).getPlaybackModule()
                        .stateSource
                        .observe()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResumeBooleanAction(presenter));

        // Cleared only after the new subscription exists.
        presenter.refreshPending = false;

        ((ResumeScreen) presenter.screen)
                .show(mediaItem.getClass());

        return null;
    }
}
