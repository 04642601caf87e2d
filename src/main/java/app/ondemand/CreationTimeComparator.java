/*
 * Orders recent entries with the most recently created item first, by comparing the second entry's
 * creation time against the first's.
 */
package app.ondemand;

import java.util.Comparator;

import app.recents.RecentEntry;

public final class CreationTimeComparator implements Comparator {
   public static final CreationTimeComparator INSTANCE = new CreationTimeComparator();

   @Override
   public final int compare(Object first, Object second) {
      RecentEntry firstEntry = (RecentEntry)first;
      RecentEntry secondEntry = (RecentEntry)second;
      String tag = SeasonEpisodesLoader.TAG;
      return secondEntry.item.creationTime.compareTo(firstEntry.item.creationTime);
   }
}
