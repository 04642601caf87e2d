/*
 * Callable that saves the given items for profileId in one store transaction. It then signals
 * updateSubject with TRUE and returns TRUE.
 */
package app.recents;

import java.util.List;
import java.util.concurrent.Callable;

import app.recents.db.RecentsStore;
import app.recents.db.SaveRecentsListItemsTask;

import rx.subjects.PublishSubject;

public final class RecentsSaveTask implements Callable<Boolean> {
  public final RecentsManager manager;

  public final String profileId;

  public final List recentsListItems;

  @Override
  public final Boolean call() {
    RecentsStore store = this.manager.store;
    store.boxStore.runInTx(new SaveRecentsListItemsTask(store, this.recentsListItems, this.profileId));
    PublishSubject subject = this.manager.updateSubject;
    // The signal is sent only after runInTx returns, so observers are notified after the save. If
    // the transaction throws, no signal is sent and the exception leaves call.
    if (subject != null) {
      subject.onNext(Boolean.TRUE);
    }
    return Boolean.TRUE;
  }

  public RecentsSaveTask(RecentsManager manager, String profileId, List recentsListItems) {
    this.manager = manager;
    this.profileId = profileId;
    this.recentsListItems = recentsListItems;
  }
}
