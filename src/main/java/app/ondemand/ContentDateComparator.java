/*
 * Orders content newest first by sort time. When the sort time is Long.MIN_VALUE, the code uses
 * the item's raw timestamp instead.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.ContentDataSourceFactory;

import java.util.Comparator;

public final class ContentDateComparator implements Comparator {
   public static final ContentDateComparator INSTANCE = new ContentDateComparator();

   @Override
   public final int compare(Object first, Object second) {
      ContentData firstData = (ContentData)first;
      ContentData secondData = (ContentData)second;
      String tag = SeasonEpisodesLoader.TAG;
      long sortTime = ContentDataSourceFactory.getSortTime(secondData);
      long secondKey = sortTime;
      // Example: the first item has sort time 100, and the second has MIN_VALUE with timestamp
      // 200. The keys become 100 and 200, so the second item sorts first.
      if (sortTime == Long.MIN_VALUE) {
         secondKey = secondData.timestamp;
      }

      long firstSortTime = ContentDataSourceFactory.getSortTime(firstData);
      long firstKey = firstSortTime;
      if (firstSortTime == Long.MIN_VALUE) {
         firstKey = firstData.timestamp;
      }

      // Newest first
      return Long.compare(secondKey, firstKey);
   }
}
