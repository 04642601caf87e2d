/*
 * Shared comparator function that orders RecentEntry objects by item creation time, newest first.
 */
package app.recents;

import rx.functions.Func2;

public final class RecentsTimeComparator implements Func2 {
  public static final RecentsTimeComparator INSTANCE;

  static {
    RecentsTimeComparator instance = new RecentsTimeComparator();
    INSTANCE = instance;
  }

  // newest first
  @Override
  public final Object call(Object first, Object second) {
    RecentEntry left = (RecentEntry) first;
    RecentEntry right = (RecentEntry) second;
    // The arguments are swapped to sort descending. For example, left 200 and right 100 gives
    // 100.compareTo(200), which is negative, so left sorts first.
    return right.item.creationTime.compareTo(left.item.creationTime);
  }
}
