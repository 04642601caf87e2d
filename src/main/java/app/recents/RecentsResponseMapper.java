package app.recents;

import com.symerex.client.rest.data.RecentsResponse;

import j0.u;

public final class RecentsResponseMapper implements j0.j0.f {
  public static final RecentsResponseMapper INSTANCE;

  static {
    RecentsResponseMapper instance = new RecentsResponseMapper();
    INSTANCE = instance;
  }

  @Override
  public final Object call(Object value) {
    RecentsResponse response = (RecentsResponse) value;
    // This emits the response's item list. It reads the list without checking the response for
    // null.
    return u.w(response.recentlist_items);
  }
}
