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
    RecentItem left = (RecentItem) first;
    RecentItem right = (RecentItem) second;
    // This compares in reverse order, so the newest item comes first. A null creation time throws.
    return right.item.creation_time.compareTo(left.item.creation_time);
  }
}
