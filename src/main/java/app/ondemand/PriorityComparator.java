/*
 * Orders content priorities ascending by subtracting their values. Example: 2 minus 4 gives -2, so
 * priority 2 goes ahead of priority 4.
 */
package app.ondemand;

import rx.functions.Func2;

public final class PriorityComparator implements Func2 {
   public static final PriorityComparator INSTANCE = new PriorityComparator();

   @Override
   public final Object call(Object first, Object second) {
      PlaybackOptionsModel.ContentPriority firstPriority = (PlaybackOptionsModel.ContentPriority)first;
      PlaybackOptionsModel.ContentPriority secondPriority = (PlaybackOptionsModel.ContentPriority)second;
      return firstPriority.priority - secondPriority.priority;
   }
}
