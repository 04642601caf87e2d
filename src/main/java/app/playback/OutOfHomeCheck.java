/*
 * Reacts to a Boolean event, which is cast but not read, by deciding whether the fragment must
 * stop playback. Playback stops in four cases: there is no current content; out-of-home
 * enforcement is on and the content is restricted out of home; EasAlertListener reports an active
 * alert; or the fragment's restriction image is visible.
 */
package app.playback;

import android.view.View;
import android.widget.ImageView;

import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackItem;
import app.remotelog.EventTracker;
import eas.alert.EasAlertListener;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.MediaStats;

import rx.functions.Action1;

import java.util.Objects;

public final class OutOfHomeCheck implements Action1 {
    public final BackgroundPlaybackFragment fragment;

    public OutOfHomeCheck(BackgroundPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        BackgroundPlaybackFragment fragment = this.fragment;
        Boolean event = (Boolean) o;
        PlaybackItem playbackItem = fragment.getPlaybackItem();
        ContentData content = null;
        if (playbackItem != null) {
            content = playbackItem.content;
        }
        // A missing item and an item without content are handled the same way: playback stops at
        // once.
        if (content == null) {
            fragment.stopPlayback();
            return;
        }

        // Because && binds tighter than ||, an active alert stops playback even when out-of-home
        // enforcement is off or the content is not restricted.
        if (AuthModeHelper.isOutOfHomeEnforced() && fragment.isRestrictedOutOfHome(content) || EasAlertListener.alertActive) {
            EventTracker.getInstance().log("BackgroundPlaybackFragment", EventConstants.LogLevel.DEBUG, "User Out of Home, Video stopped");
            MediaStats mediaStats = EventTracker.getInstance().mediaStats;
            Enum endReason = MediaStats.EndReason.SYSTEM_INTERRUPT;
            Objects.requireNonNull(mediaStats);
            // The end reason and its detail are written into the shared MediaStats before
            // stopping, so the stop is recorded as a system interrupt caused by out-of-home
            // restrictions.
            mediaStats.VideoEndReason = endReason.toString();
            mediaStats.VideoEndReasonDetail = "outofhome_restrictions";
            fragment.stopPlayback();
        } else {
            ImageView imageView = fragment.restrictionImage;
            // A visible restriction image also stops playback.
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                fragment.stopPlayback();
            }
        }

    }
}
