/*
 * Error handler that logs a fixed debug message under the resume tag when loading channels for a
 * series fails; the throwable itself is neither logged nor rethrown.
 */
package app.ondemand;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class ErrorLogger implements Action1 {
   public static final ErrorLogger INSTANCE = new ErrorLogger();

   @Override
   public final void call(Object value) {
      Throwable error = (Throwable)value;
      String tag = ResumeEpisodeLoader.RESUME_TAG;
      EventTracker tracker = EventTracker.getInstance();
      String logTag = ResumeEpisodeLoader.RESUME_TAG;
      tracker.log(logTag, EventConstants.LogLevel.DEBUG, "Error while loading channels for series");
   }
}
