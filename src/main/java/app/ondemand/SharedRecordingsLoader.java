/*
 * Deferred loader that resolves the given recordings' shared ref ids into content. It files each
 * item by season on the seasons object and adds the full list to its recordings. Ids are requested
 * in chunks of 50, and chunk responses are unwrapped in order before being mapped to content.
 */
package app.ondemand;

import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import app.playback.resume.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public final class SharedRecordingsLoader implements Func0 {
   public final RecordingSeasons target;
   public final List contents;

   public SharedRecordingsLoader(RecordingSeasons target, List contents) {
      this.target = target;
      this.contents = contents;
   }

   @Override
   public final Object call() {
      RecordingSeasons target = this.target;
      List contents = this.contents;
      // The copy's elements are later cast to Recording, so the list must hold only recordings.
      ArrayList recordings = new ArrayList<>(contents);
      Observable source;
      if (CollectionUtils.isEmpty(recordings)) {
         source = Observable.empty();
      } else {
         // Distinct shared ref ids of the given recordings
         ArrayList<String> sharedRefIds = new ArrayList<>();
         for (Recording recording : (ArrayList<Recording>)recordings) {
            // Blank ids are skipped, and repeated ids are kept once, in first-seen order.
            if (CollectionUtils.isNotBlank(recording.shared_ref_id) && !sharedRefIds.contains(recording.shared_ref_id)) {
               sharedRefIds.add(recording.shared_ref_id);
            }
         }
         source = CollectionUtils.isEmpty(sharedRefIds) ? Observable.empty()
               : RecordingUtils.INSTANCE.getChunkedIds(sharedRefIds, 50).concatMap(SharedRefResponseUnwrapper.INSTANCE).flatMap(SharedRefMapper.INSTANCE);
      }
      // The collected list is stored by the appender rather than emitted, since the result is a
      // Completable. With no ids, the appended list is empty.
      return source.doOnNext(new SeasonGrouper(target)).toList().map(new CollectedListAppender(target)).toCompletable();
   }
}
