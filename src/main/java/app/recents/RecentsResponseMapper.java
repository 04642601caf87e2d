/*
 * Shared stateless Rx function that turns a RecentList response into an Observable emitting each
 * of its recentlistItems, so one response becomes a stream of items.
 */
package app.recents;

import com.symerex.platform.core.dto.RecentList;

import rx.Observable;
import rx.functions.Func1;

public final class RecentsResponseMapper implements Func1 {
  public static final RecentsResponseMapper INSTANCE;

  static {
    RecentsResponseMapper instance = new RecentsResponseMapper();
    INSTANCE = instance;
  }

  @Override
  public final Object call(Object value) {
    RecentList response = (RecentList) value;
    return Observable.from(response.recentlistItems);
  }
}
