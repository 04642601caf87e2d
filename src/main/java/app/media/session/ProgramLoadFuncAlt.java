package app.media.session;

import android.content.Context;

import app.playback.policy.PlaybackItem;

/**
 * This function loads the metadata bitmap for a playback item.
 */
public final class ProgramLoadFuncAlt implements rx.functions.Func1 {
    public final MetadataBitmapProvider player;
    public final Context context;

    public ProgramLoadFuncAlt(MetadataBitmapProvider player, Context context) {
        this.player = player;
        this.context = context;
    }

    @Override
    public final Object call(Object playbackItem) {
        // The argument must be a PlaybackItem, otherwise the cast throws; returns the result of
        // toObservable() on the bitmap provider's output.
        return player.createMetadataBitmap(context, (PlaybackItem) playbackItem).toObservable();
    }
}
