/*
 * Takes the first item of a series content batch, in the order the batch holds them.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.services.ContentBatch;
import app.playback.resume.CollectionUtils;

import rx.functions.Func1;

public final class SeriesFirstEpisodeSelector implements Func1 {
   public final String seriesId;

   public SeriesFirstEpisodeSelector(String seriesId) {
      this.seriesId = seriesId;
   }

   @Override
   public final Object call(Object value) {
      ContentBatch batch = (ContentBatch)value;
      // An empty or missing item list fails the stream with an IllegalStateException naming the
      // series id.
      if (!CollectionUtils.isNotEmpty(batch.items)) {
         StringBuilder message = new StringBuilder("No Series available for series id: ");
         message.append(this.seriesId);
         throw new IllegalStateException(message.toString());
      }

      return (ContentData)batch.items.get(0);
   }
}
