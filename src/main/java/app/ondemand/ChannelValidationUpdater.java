/*
 * Stores the result of a channel availability check on the resume loader, then logs a debug event
 * saying validation finished.
 */
package app.ondemand;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;

import java.util.List;

import rx.functions.Action1;

public final class ChannelValidationUpdater implements Action1 {
   public final ResumeEpisodeLoader target;

   public ChannelValidationUpdater(ResumeEpisodeLoader target) {
      this.target = target;
   }

   @Override
   public final void call(Object value) {
      ResumeEpisodeLoader target = this.target;
      List list = (List)value;
      // The loader's completed flag comes from allAvailable over the emitted list and replaces any
      // earlier value.
      target.completed = CollectionUtils.allAvailable(list);
      EventTracker.getInstance().log(ResumeEpisodeLoader.RESUME_TAG, EventConstants.LogLevel.DEBUG, "Finished validating channels availability for series recording");
   }
}
