/*
 * Pass-through Func1 that signals updateSubject with TRUE and then returns the received list
 * unchanged.
 */
package app.recents;

import java.util.List;

import rx.functions.Func1;
import rx.subjects.PublishSubject;

public final class RecentsPublishTask implements Func1 {
  public final RecentsManager manager;

  @Override
  public final Object call(Object value) {
    List result = (List) value;
    PublishSubject subject = this.manager.updateSubject;
    // With no subject set, the list passes through without a signal.
    if (subject != null) {
      subject.onNext(Boolean.TRUE);
    }
    return result;
  }

  public RecentsPublishTask(RecentsManager manager) {
    this.manager = manager;
  }
}
