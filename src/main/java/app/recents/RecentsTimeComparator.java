package app.recents;

public final class RecentsTimeComparator implements j0.j0.g {
  public static final RecentsTimeComparator INSTANCE;

  static {
    RecentsTimeComparator instance = new RecentsTimeComparator();
    INSTANCE = instance;
  }

  // newest first
  @Override
  public final Object a(Object first, Object second) {
    RecentItem left = (RecentItem) first;
    RecentItem right = (RecentItem) second;
    // This compares in reverse order, so the newest item comes first. A null creation time throws.
    return right.item.creation_time.compareTo(left.item.creation_time);
  }
}
