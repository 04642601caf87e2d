/*
 * Appends each emitted list to the seasons object's full recording list and returns that same
 * list, so later steps get it unchanged.
 */
package app.ondemand;

import java.util.List;

import rx.functions.Func1;

public final class ListAppender implements Func1 {
   public final RecordingSeasons target;

   public ListAppender(RecordingSeasons target) {
      this.target = target;
   }

   @Override
   public final Object call(Object value) {
      List list = (List)value;
      this.target.allRecordings.addAll(list);
      return list;
   }
}
