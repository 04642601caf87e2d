/*
 * Deferred loader that keeps only the completed recordings returned for the seasons object's
 * accountId and fetches their content in chunks through the recording manager.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.playback.resume.CollectionUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func0;

public final class ConflictingRecordingsLoader implements Func0<Observable<ContentData>> {
   public final RecordingSeasons target;

   public ConflictingRecordingsLoader(RecordingSeasons target) {
      this.target = target;
   }

   @Override
   public final Observable<ContentData> call() {
      RecordingSeasons target = this.target;
      ArrayList completed = new ArrayList<>();
      for (Recording recording : target.recordingUtils.getRecordingsForSeries(target.accountId)) {
         if (RecordingUtils.INSTANCE.isRecordingComplete(recording)) {
            completed.add(recording);
         }
      }

      // With no completed recordings the stream ends at once with no items, so the chunked fetch
      // is never called with an empty list.
      return CollectionUtils.isEmpty(completed) ? Observable.empty() : target.recordingManager.fetchRecordingsInChunks(completed);
   }
}
