package app.ondemand;

/**
 * Orders ascending by priority.
 */
public final class PriorityComparator implements j0.j0.g {
   public static final PriorityComparator INSTANCE = new PriorityComparator();

   @Override
   public final Object a(Object first, Object second) {
      PlaybackOptionsModel.ContentPriority firstPriority = (PlaybackOptionsModel.ContentPriority)first;
      PlaybackOptionsModel.ContentPriority secondPriority = (PlaybackOptionsModel.ContentPriority)second;
      // Subtraction is safe here only because priorities are small values.
      return firstPriority.priority - secondPriority.priority;
   }
}
