/*
 * Dialog dismiss listener that calls refresh on the fragment's screen, cast to PlaybackScreen,
 * only when it was built with refreshOnDismiss set; otherwise a dismissal does nothing.
 */
package app.playback.resume;

import android.content.DialogInterface;

public final class DismissRefresher implements DialogInterface.OnDismissListener
{
    public final TvPlaybackFragment holder;
    public final boolean refreshOnDismiss;

    public DismissRefresher(TvPlaybackFragment holder, boolean refreshOnDismiss) {
        this.holder = holder;
        this.refreshOnDismiss = refreshOnDismiss;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        if (refreshOnDismiss)
        {
            ((PlaybackScreen) holder.screen).refresh();
        }
    }

}
