/*
 * Picks one episode from a series list. It sorts the list with the content comparator, then
 * returns the first purchased episode, or the first episode when none is purchased.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.entitlement.EntitlementChecker;
import app.playback.resume.CollectionUtils;
import app.sorting.ContentComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public final class EpisodePicker implements Func1 {
   public final String seriesId;

   public EpisodePicker(String seriesId) {
      this.seriesId = seriesId;
   }

   @Override
   public final Object call(Object value) {
      List list = (List)value;
      // An empty or missing list fails the stream with an IllegalStateException naming the series
      // id.
      if (CollectionUtils.isEmpty(list)) {
         StringBuilder message = new StringBuilder("No episodes available for series: ");
         message.append(this.seriesId);
         throw new IllegalStateException(message.toString());
      }
      // Sorts the caller's list in place, so the caller also sees the new order.
      Collections.sort(list, new ContentComparator());
      Iterator iterator = list.iterator();
      ContentData data;
      // First purchased episode, otherwise the first one
      while (iterator.hasNext()) {
         data = (ContentData)iterator.next();
         if (EntitlementChecker.isPurchased(data)) {
            return data;
         }
      }
      // Reached only when no item passed the entitlement check; index 0 is first in comparator
      // order.
      data = (ContentData)list.get(0);
      return data;
   }
}
