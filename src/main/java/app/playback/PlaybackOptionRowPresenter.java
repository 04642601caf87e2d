/*
 * bind resets every optional view of the row on each call, either filling and showing it or hiding
 * it, so a recycled holder never keeps values from a previous option. The out-of-home restriction
 * is computed once per bind and captured by the click handlers, so play does nothing for such an
 * option until the row is bound again.
 */
package app.playback;

import android.text.format.DateFormat;
import android.view.View;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Date;

import app.alerts.AlertDialogFactory;
import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import app.rows.ContentRowViewHolder;
import app.tv.playback.PlaybackFlow;
import app.tv.playback.PlaybackOptions;

/**
 * Fills one play option row: its title, its channel as subtitle, its start time and watch
 * progress. The play button plays the option, through the playback checks; an option that cannot
 * play out of home shows the in-home button instead, whose alert leaves playback.
 */
public class PlaybackOptionRowPresenter {
    public final PlaybackScreenHolder screenHolder;
    public final ResumeCallback session;
    public final boolean enableSubtitles;

    public PlaybackOptionRowPresenter(PlaybackScreenHolder screenHolder, ResumeCallback session, boolean enableSubtitles) {
        this.screenHolder = screenHolder;
        this.session = session;
        this.enableSubtitles = enableSubtitles;
    }

    public void bind(ContentRowViewHolder holder, boolean selected, ContentData content) {
        holder.title().setText(content.name);
        // The channel subtitle appears only when this presenter was built with subtitles enabled
        // and the option has a channel.
        if (enableSubtitles && content.channel != null) {
            holder.getSubtitle().setText(content.channel.name);
            holder.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            holder.getSubtitle().setVisibility(View.GONE);
        }
        // getStartTime is in seconds and is scaled to milliseconds for Date, so 90 becomes 90000;
        // the text follows the device's 12- or 24-hour setting. Zero or a negative value hides the
        // field.
        long startTime = content.getStartTime();
        if (startTime > 0) {
            holder.getStartTimeText().setText(DateFormat.getTimeFormat(holder.title().getContext())
                    .format(new Date(startTime * 1000L)));
            holder.getStartTimeText().setVisibility(View.VISIBLE);
        } else {
            holder.getStartTimeText().setVisibility(View.GONE);
        }
        // The progress array is read as watched at index 0 and total at index 1; the bar shows
        // only when both are positive, so a watch progress of 300 out of 1800 fills one sixth.
        int[] progress = AuthModeHelper.getWatchProgress(content);
        if (progress[1] > 0 && progress[0] > 0) {
            holder.getProgressBar().setMax(progress[1]);
            holder.getProgressBar().setProgress(progress[0]);
            holder.getProgressBar().setVisibility(View.VISIBLE);
        } else {
            holder.getProgressBar().setVisibility(View.GONE);
        }
        // Same test as isRestrictedOutOfHome in the playback fragment.
        boolean inHomeOnly = !PlaybackPolicy.isUserInHome() && !PlaybackPolicy.canPlayOutOfHome(content);
        holder.getInHomeButton().setText(R.string.playback_option_in_home);
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // from one option to the next.
        holder.getInHomeButton().setVisibility(inHomeOnly ? View.VISIBLE : View.INVISIBLE);
        holder.getInHomeButton().setOnClickListener(view -> {
            AlertDialogFactory.AlertBuilder alert = new AlertDialogFactory.AlertBuilder();
            alert.messageResId = R.string.playback_option_in_home_message;
            alert.firstButtonRes = R.string.ok;
            alert.cancelable = true;
            // The alert has a single OK button and can be cancelled; its clicks go to
            // PlaybackDialogClickListener with this presenter.
            alert.buttonClickListener = new PlaybackDialogClickListener(this);
            alert.show();
        });
        holder.getContentLayout().setOnClickListener(view -> play(content, inHomeOnly));
        // The play button is looked up in the content layout's parent row; when the parent is not
        // a View or has no such button, only a click on the content layout plays.
        if (holder.getContentLayout().getParent() instanceof View) {
            View row = (View) holder.getContentLayout().getParent();
            View playButton = row.findViewById(R.id.play_image_btn);
            if (playButton != null) {
                playButton.setOnClickListener(view -> play(content, inHomeOnly));
            }
        }
    }

    public void play(ContentData content, boolean inHomeOnly) {
        if (!inHomeOnly) {
            // A restricted option returns without any feedback; any other goes through
            // PlaybackFlow's checks with this presenter's screen and session.
            PlaybackFlow.startPlaybackChecked(new PlaybackOptions(content), screenHolder, session);
        }
    }
}
