/*
 * Falls back to a series details request when a content batch comes back empty; a batch with items
 * passes through unchanged.
 */
package app.ondemand;

import app.services.AppServices;
import app.services.ContentBatch;
import app.content.model.SeriesFetchErrorHandler;
import app.playback.resume.CollectionUtils;

import rx.Observable;
import rx.functions.Func1;

public final class SeriesDetailsFallback implements Func1 {
   public final AppServices source;
   public final String seriesId;

   public SeriesDetailsFallback(AppServices source, String seriesId) {
      this.source = source;
      this.seriesId = seriesId;
   }

   @Override
   public final Object call(Object value) {
      AppServices source = this.source;
      String seriesId = this.seriesId;
      ContentBatch batch = (ContentBatch)value;
      Observable result;
      if (CollectionUtils.isEmpty(batch.items)) {
         // An empty batch with a null or empty series id fails with IllegalArgumentException and
         // sends no request. Otherwise the vidless series details are fetched and passed through
         // the series fetch error handler.
         result = CollectionUtils.isNullOrEmpty(seriesId) ? Observable.error(new IllegalArgumentException("Series ID is empty!"))
               : source.guideApi.getSeriesDetailsVidless(seriesId).flatMap(SeriesFetchErrorHandler.INSTANCE);
      } else {
         result = Observable.just(batch);
      }

      return result;
   }
}
