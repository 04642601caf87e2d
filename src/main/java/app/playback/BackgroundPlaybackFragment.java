package app.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.datasources.ContentData;

import app.client.connect.main.core.ui.alert.AlertBase;
import app.media.session.MediaSessionManager.SessionHandle;
import app.playback.policy.MediaSessionManager;
import app.playback.policy.PlaybackItem;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.ResumeCallback;
import app.playback.screen.PlaybackScreenHolder;
import e.a.a.a.b.errordialog.ErrorAlert;
import e.a.a.a.b.errordialog.ErrorDialogListener;

/**
 * The fragment full-screen playback runs in: it stops playback, and shows playback errors with a
 * retry that replays the failed item from where it stopped.
 */
public class BackgroundPlaybackFragment extends Fragment {
    public static final int DEFAULT_STATE = 0;

    public PlaybackScreenHolder screenHolder;
    public ResumeCallback session;
    /**
     * Shown over the video when the content may not play here.
     */
    public ImageView restrictionImage;
    /**
     * The item that failed, replayed by a retry.
     */
    public PlaybackItem pendingPlaybackItem;
    public long lastPositionMs;
    public AlertBase errorDialog;
    public final ControllerCallback controllerCallback = new ControllerCallback();
    /**
     * The app's main media session, playing into this fragment's view.
     */
    public SessionHandle sessionHandle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout videoLayout = new FrameLayout(inflater.getContext());
        sessionHandle = MediaSessionManager.getInstance().startSession(requireActivity(), videoLayout, "main", null);
        return videoLayout;
    }

    @Override
    public void onDestroyView() {
        sessionHandle.close();
        super.onDestroyView();
    }

    /**
     * The item the main session plays.
     */
    public PlaybackItem getPlaybackItem() {
        return MediaSessionManager.getInstance().getPlaybackSession();
    }

    public boolean isRestrictedOutOfHome(ContentData content) {
        return !PlaybackPolicy.isUserInHome() && !PlaybackPolicy.canPlayOutOfHome(content);
    }

    public void stopPlayback() {
        new StopPlaybackAction(this).call();
    }

    /**
     * Keeps the failed item and its position, then shows the error with retry and cancel.
     */
    public void onPlaybackError(String message, int code) {
        pendingPlaybackItem = getPlaybackItem();
        MediaControllerCompat controller = MediaSessionManager.getInstance().mediaController;
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        if (state != null) {
            lastPositionMs = state.getPosition();
        }
        String title = "Playback error " + code;
        controllerCallback.showError(code, message, title, new RetryCallback(controllerCallback, code, message, title));
    }

    public void onRetryStarted() {
        controllerCallback.retryCount++;
    }

    /**
     * Shows the error dialog of the fragment.
     */
    public class ControllerCallback {
        public final BackgroundPlaybackFragment outer = BackgroundPlaybackFragment.this;
        public int retryCount;

        public void showError(long requestId, CharSequence message, String title, ErrorAlert.ErrorActionListener listener) {
            ErrorAlert.ErrorAlertBuilder builder = new ErrorAlert.ErrorAlertBuilder(title);
            builder.setMessage(message != null ? message.toString() : null);
            if (listener != null) {
                builder.buttonClickListener = new ErrorDialogListener(listener);
            }
            outer.errorDialog = builder.build();
            outer.errorDialog.show(outer.getActivity());
        }
    }
}
