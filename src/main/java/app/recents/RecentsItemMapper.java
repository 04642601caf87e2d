package app.recents;

import com.symerex.client.rest.data.RecentsListItem;

import rx.functions.Func1;

public final class RecentsItemMapper implements Func1 {
  public static final RecentsItemMapper INSTANCE;

  static {
    RecentsItemMapper instance = new RecentsItemMapper();
    INSTANCE = instance;
  }

  @Override
  public final Object call(Object value) {
    RecentsListItem item = (RecentsListItem) value;
    // a completed item is placed at its end
    if (item.completed) {
      // Completed items have their position set to their duration. This changes the passed item in
      // place.
      item.current_stream_position = item.duration;
    }
    return new RecentItem(item);
  }
}
