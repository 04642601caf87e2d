/*
 * Mapping step for an Rx stream: each emitted value is cast to a PlaybackItem and replaced by the
 * observable form of the provider's createMetadataBitmap result for the stored context.
 */
package app.media.session;

import android.content.Context;

import app.playback.policy.PlaybackItem;

/**
 * Maps a playback item through the metadata bitmap provider.
 */
public final class ContentSessionFunc implements rx.functions.Func1 {
    public final MetadataBitmapProvider sessionOwner;
    public final Context context;
    public ContentSessionFunc(MetadataBitmapProvider bitmapProvider, Context context) {
        this.sessionOwner = bitmapProvider;
        this.context = context;
    }

    @Override
    public final Object call(Object model) {
        return sessionOwner.createMetadataBitmap(context, (PlaybackItem) model).toObservable();
    }
}
