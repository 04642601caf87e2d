/*
 * Rx action that casts each emitted value to a VideoView and hands it to the VideoViewSource. A
 * MediaException from that call is passed to reportError with a prefixed message instead of
 * propagating.
 */
package app.player.video;

import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.VideoView;

import rx.functions.Action1;

public final class SetVideoViewAction implements Action1 {
   public final VideoViewSource dataSource;

   @Override
   public final void call(Object view) {
      VideoViewSource source = this.dataSource;
      // A value that is not a VideoView throws ClassCastException here, outside the try block, so
      // nothing catches it.
      VideoView videoView = (VideoView)view;

      try {
         // lets the compiler accept the checked MediaException handler below
         if(false) {
            throw (MediaException) null;
         }
         source.setVideoView(videoView);
      } catch (MediaException e) {
         source.reportError("Failed to setvideoview " + e.getMessage());
      }
   }

   public SetVideoViewAction(VideoViewSource dataSource) {
      this.dataSource = dataSource;
   }
}
