/*
 * Drops content with priority -1, the value the priority classifier gives content that matches
 * none of its cases.
 */
package app.ondemand;

import rx.functions.Func1;

public final class ValidPriorityFilter implements Func1 {
   public static final ValidPriorityFilter INSTANCE = new ValidPriorityFilter();

   @Override
   public final Object call(Object value) {
      return ((PlaybackOptionsModel.ContentPriority)value).priority != -1;
   }
}
