/*
 * Deferred source that, on each call, emits the model's contents one at a time after the playback
 * policy expands shared references.
 */
package app.ondemand;

import app.playback.policy.PlaybackPolicy;

import rx.Observable;
import rx.functions.Func0;

public final class ChannelsSource implements Func0 {
   public final PlaybackOptionsModel source;

   public ChannelsSource(PlaybackOptionsModel source) {
      this.source = source;
   }

   @Override
   public final Object call() {
      return Observable.from(PlaybackPolicy.expandSharedRef(this.source.contents));
   }
}
