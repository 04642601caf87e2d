/*
 * Maps a content item to a Completable that refreshes its recording data. Null content completes
 * at once. With live program lookup on, each live child of a shared ref is looked up by id.
 * Otherwise the recordings for the content's id are fetched from the guide API and synced against
 * the recordings known locally for that shared ref.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import app.recording.loader.ProgramRecordingLookup;
import app.recording.loader.RecordingsSync;
import app.client.connect.main.core.recording.api.RecordingApi;
import app.recordings.api.RecordingErrorFallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public final class RecordingScheduler implements Func1 {
   public final RecordingManager manager;

   public RecordingScheduler(RecordingManager manager) {
      this.manager = manager;
   }

   @Override
   public final Object call(Object value) {
      ContentData data = (ContentData)value;
      Completable completable;
      if (data == null) {
         completable = Completable.complete();
      } else if (RecordingManager.useLiveProgramLookup) {
         List programIds;
         // Only shared refs are expanded; any other ref type yields an empty id list, so the
         // Completable completes without lookups.
         if (!"shared_ref".equalsIgnoreCase(data.refType)) {
            programIds = Collections.emptyList();
         } else {
            ArrayList liveProgramIds = new ArrayList<>();
            for (ContentData child : data.sharedRefAssets) {
               if (child.isLive()) {
                  liveProgramIds.add(child.id);
               }
            }
            programIds = liveProgramIds;
         }
         Observable ids = Observable.from(programIds);
         ProgramRecordingLookup sync = ProgramRecordingLookup.INSTANCE;
         // Integer.MAX_VALUE lets all lookups run at once, and false means the first error ends
         // the stream instead of being delayed.
         completable = ids.flatMapSingle(sync, false, Integer.MAX_VALUE).toCompletable();
      } else {
         String sharedId = data.id;
         RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
         // The local recordings are read when the Completable is built, before the request runs,
         // and are handed to the sync step.
         List existing = recordingUtils.getRecordingsForSharedRef(sharedId);
         RecordingApi api = RecordingManager.api;
         // The response is mapped through the error fallback, and the sync runs only after a
         // successful result.
         Single recordings = api.guideAPI.getListSingleRecording(api.accountProvider.getAccountId(), api.profileManager.getActiveProfileId(), "all", null, null, null,
               null, null, sharedId, false).toSingle().map(RecordingErrorFallback.INSTANCE);
         completable = recordings.doOnSuccess(new RecordingsSync(existing)).toCompletable();
      }
      return completable;
   }
}
