/*
 * Keeps only content whose end time is still after the current time; content ending exactly now is
 * dropped.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.util.TimeUtils;

import rx.functions.Func1;

public final class FutureContentFilter implements Func1 {
   public static final FutureContentFilter INSTANCE = new FutureContentFilter();

   @Override
   public final Object call(Object value) {
      ContentData data = (ContentData)value;
      String tag = ResumeEpisodeLoader.RESUME_TAG;
      return data.getEndTime() > TimeUtils.now();
   }
}
