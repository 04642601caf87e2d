/*
 * Handles the result of the replay type lookup for one live item. It writes the lookup's option
 * model and a start-over flag into the shared StartOverResumer, then sets up the resumer's hint
 * view to match. The hint is shown for every type but NONE. Its text and click action depend on
 * the type: START_OVER plays the item from its start, and any other visible type opens the play
 * options dialog with the model's options.
 */
package app.playback.resume;

import android.view.View;
import android.widget.TextView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;

import app.ondemand.PlaybackOptionsModel;
import app.playback.options.PlaybackOptionsDialog;
import app.playback.policy.PlaybackItem;
import app.tv.playback.PlaybackFlow;
import rx.functions.Action1;

/**
 * Takes the replay type of the live item: keeps its options and shows the replay hint when the
 * item can be started over or caught up on. Chosen, the hint starts the item over, or shows its
 * other sources in the play options.
 */
public final class ReplayTypeResultAction implements Action1<Object> {
    /**
     * The resumer whose fields this action updates; it also owns the hint view, the activity and
     * the listener used here.
     */
    public final StartOverResumer resumer;
    public final StartOverPlaybackOptionModel optionModel;
    public final PlaybackItem item;

    /**
     * Each lookup gets its own action, so the model and item given here belong to the lookup that
     * produced the result.
     */
    public ReplayTypeResultAction(StartOverResumer resumer, StartOverPlaybackOptionModel optionModel, PlaybackItem item) {
        this.resumer = resumer;
        this.optionModel = optionModel;
        this.item = item;
    }

    /**
     * The result must be a StartOverPlaybackOptionModel.ReplayType; anything else fails the cast
     * with a ClassCastException.
     */
    @Override
    public void call(Object result) {
        StartOverPlaybackOptionModel.ReplayType replayType = (StartOverPlaybackOptionModel.ReplayType) result;
        // The resumer's state is updated before the hint is checked, so it is kept even when there
        // is no hint view.
        resumer.optionModel = optionModel;
        // Only START_OVER sets the pending flag; NONE and every other type clear it, so a result
        // for a new item resets the last one's flag.
        resumer.startOverPending = replayType == StartOverPlaybackOptionModel.ReplayType.START_OVER;
        if (resumer.snackBar != null) {
            // For example, NONE hides the hint, while START_OVER shows it with the start-over
            // text.
            resumer.snackBar.setVisibility(replayType != StartOverPlaybackOptionModel.ReplayType.NONE ? View.VISIBLE : View.GONE);
            // chosen, the hint starts the program over from its start, through the playback checks, or
            // offers its other sources
            TvPlaybackFragment presenter = ((SessionCallback) resumer.listener).session;
            ((TextView) resumer.snackBar.getChildAt(0)).setText(resumer.startOverPending ? R.string.start_over_hint : R.string.replay_options_hint);
            // The click listener is replaced on every result, so a click never acts on an earlier
            // item or model.
            resumer.snackBar.setOnClickListener(resumer.startOverPending
                    ? view -> PlaybackFlow.startPlaybackFromStart(item.content, presenter.screenHolder, presenter)
                    : view -> new PlaybackOptionsDialog(resumer.activity, new PlaybackOptionsModel(optionModel.playbackOptions), true).show());
        }
    }
}
