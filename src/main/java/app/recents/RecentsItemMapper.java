/*
 * Shared Rx function that wraps a RecentListItem in a RecentEntry, first moving the stream
 * position of a completed item to its duration.
 */
package app.recents;

import com.symerex.platform.core.dto.RecentListItem;

import rx.functions.Func1;

public final class RecentsItemMapper implements Func1 {
  public static final RecentsItemMapper INSTANCE;

  static {
    RecentsItemMapper instance = new RecentsItemMapper();
    INSTANCE = instance;
  }

  @Override
  public final Object call(Object value) {
    RecentListItem item = (RecentListItem) value;
    // a completed item is placed at its end
    if (item.completed) {
      // This changes the incoming item itself. For example, a completed item with duration 3600
      // gets currentStreamPosition 3600.
      item.currentStreamPosition = item.duration;
    }
    return new RecentEntry(item);
  }
}
