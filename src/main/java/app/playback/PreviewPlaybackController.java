/*
 * playInline always stops the previous inline session first, so at most one inline preview runs at
 * a time. It builds a PIP PlaybackSession in the tile's container, registers it with the session
 * manager, and starts playback on the main thread only after PlaybackAuthorizer succeeds. A
 * refusal is logged and handed to the failure handler of the TvPlaybackFragment found by its tag.
 */
package app.playback;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.media.constants.MediaSessionType;

import app.catchup.ChannelBrowseFragment;
import app.media.session.MediaSessionManager;
import app.media.session.PlaybackSession;
import app.media.session.SessionHandleImpl;
import app.playback.auth.PlaybackAuthorizer;
import app.playback.internal.ContentPlaybackState;
import app.playback.media.PathHelper;
import app.playback.resume.TvPlaybackFragment;
import app.tv.playback.PlaybackFailureHandler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings of the muted inline previews, and the inline player of the catch-up screen: a clicked
 * program's catch-up recording plays in its row, on a PIP session of its own, once authorized.
 */
public class PreviewPlaybackController implements ChannelBrowseFragment.PlaybackPresenter {
    /**
     * Whether previews decode in hardware.
     */
    public static boolean useHardwareDecoder = true;
    public final Activity activity;
    /** The inline session, or null. */
    public MediaSessionManager.SessionHandle inline;

    public PreviewPlaybackController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void playInline(SimpleInlineContainer container, ContentData content, View tile) {
        stopInline();
        PlaybackSession session = new PlaybackSession(activity, container.view, "inline", MediaSessionType.PIP, null);
        // The session joins the manager's list and is wrapped in the handle kept in inline, which
        // stopInline closes.
        MediaSessionManager.INSTANCE.getSessions().add(session);
        inline = new SessionHandleImpl(session);
        // The URI is built before authorization but used only once authorization succeeds.
        Uri uri = Uri.parse(PathHelper.buildPathWithOptions(null, content.id, -1L, true));
        // closing the session drops an authorization still running
        session.pending.add(new PlaybackAuthorizer().authorize(activity, new ContentPlaybackState(content), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> session.startPlayback(uri, null), this::refused));
    }

    /**
     * A refused program shows its refusal as the main screen's player shows it.
     */
    private void refused(Throwable error) {
        PreviewErrorLogger.INSTANCE.call(error);
        // The cast and lookup require the activity to be a FragmentActivity with a
        // TvPlaybackFragment attached under its TAG; the refusal is handled by that fragment and
        // its screen.
        TvPlaybackFragment player = (TvPlaybackFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(TvPlaybackFragment.TAG);
        new PlaybackFailureHandler(player, player.screen).call(error);
    }

    /**
     * Stops the inline playback and releases its session.
     */
    @Override
    public void stopInline() {
        // Does nothing when no inline session is open; the field is cleared after close, so a
        // second call returns at once.
        if (inline != null) {
            inline.close();
            inline = null;
        }
    }
}
