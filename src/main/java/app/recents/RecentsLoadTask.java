/*
 * Callable that reads the recent items for the manager's profile from the store, reading profileId
 * when call runs.
 */
package app.recents;

import java.util.concurrent.Callable;

public final class RecentsLoadTask implements Callable {
  public final RecentsManager manager;

  @Override
  public final Object call() {
    return this.manager.store.getRecentItems(this.manager.profileId);
  }

  public RecentsLoadTask(RecentsManager manager) {
    this.manager = manager;
  }
}
