/*
 * Keeps content whose program season number equals the given season, ignoring case; a null season
 * number never matches.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class SeasonNumberFilter implements Func1 {
   public final String season;

   public SeasonNumberFilter(String season) {
      this.season = season;
   }

   @Override
   public final Object call(Object value) {
      return this.season.equalsIgnoreCase(((ContentData)value).programData.season_number);
   }
}
