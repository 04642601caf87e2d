/*
 * Predicate that turns a guide channel into content data and reports whether the entitlement check
 * marks it as purchased; the shared INSTANCE holds no state.
 */
package app.ondemand;

import app.ContentDataSourceFactory;
import app.entitlement.EntitlementChecker;
import app.epg.guide.Channel;

import rx.functions.Func1;

public final class ChannelAvailabilityCheck implements Func1 {
   public static final ChannelAvailabilityCheck INSTANCE = new ChannelAvailabilityCheck();

   @Override
   public final Object call(Object value) {
      Channel channel = (Channel)value;
      String tag = ResumeEpisodeLoader.RESUME_TAG;
      return EntitlementChecker.isPurchased(ContentDataSourceFactory.toContentData(channel));
   }
}
