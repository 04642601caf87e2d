/*
 * Tags each content item with a priority: VOD 1, completed recording 2, catch-up 3, live program
 * 4, in-progress recording 5, and -1 for anything else. Smaller numbers sort first with the
 * priority comparator.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;

import rx.functions.Func1;

public final class PriorityClassifier implements Func1 {
   public static final PriorityClassifier INSTANCE = new PriorityClassifier();

   @Override
   public final Object call(Object value) {
      ContentData data = (ContentData)value;
      int priority;
      if ("vod".equalsIgnoreCase(data.refType)) {
         priority = 1;
      } else if (data.hasRecording()) {
         RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
         if (recordingUtils.isContentRecordingComplete(data)) {
            priority = 2;
         } else if (recordingUtils.isContentRecording(data)) {
            priority = 5;
         } else {
            priority = -1;
         }
      } else if (data.isCatchUp()) {
         priority = 3;
      } else if (data.type == ContentData.Type.PROGRAM && data.isLive()) {
         priority = 4;
      } else {
         priority = -1;
      }

      return new PlaybackOptionsModel.ContentPriority(data, priority);
   }
}
