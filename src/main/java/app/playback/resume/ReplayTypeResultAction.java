package app.playback.resume;

import android.view.View;

import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;

import app.playback.policy.PlaybackItem;
import app.tv.playback.PlaybackFlow;
import rx.functions.Action1;

/**
 * Takes the replay type of the live item: keeps its options and shows the replay hint when the
 * item can be started over or caught up on; the hint of an item that can be started over does so.
 */
public final class ReplayTypeResultAction implements Action1<Object> {
    public final StartOverResumer resumer;
    public final StartOverPlaybackOptionModel optionModel;
    public final PlaybackItem item;

    public ReplayTypeResultAction(StartOverResumer resumer, StartOverPlaybackOptionModel optionModel, PlaybackItem item) {
        this.resumer = resumer;
        this.optionModel = optionModel;
        this.item = item;
    }

    @Override
    public void call(Object result) {
        StartOverPlaybackOptionModel.ReplayType replayType = (StartOverPlaybackOptionModel.ReplayType) result;
        resumer.optionModel = optionModel;
        resumer.startOverPending = replayType == StartOverPlaybackOptionModel.ReplayType.START_OVER;
        if (resumer.snackBar != null) {
            resumer.snackBar.setVisibility(replayType != StartOverPlaybackOptionModel.ReplayType.NONE ? View.VISIBLE : View.GONE);
            // chosen, the hint starts the program over from its start, through the playback checks
            PlaybackPresenter2 presenter = ((SessionCallback) resumer.listener).session;
            resumer.snackBar.setOnClickListener(!resumer.startOverPending ? null
                    : view -> PlaybackFlow.startPlaybackFromStart(item.content, presenter.screenHolder, presenter));
        }
    }
}
