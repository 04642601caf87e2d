/*
 * Combines two season data results into one new SeasonData. Items from both are concatenated,
 * deduplicated and sorted with the content comparator. The first result's other items are kept
 * only if they don't repeat a merged item. Items that have a shared ref id are deduplicated on it.
 * The rest are deduplicated on the recording's program id, or on the content id when there is no
 * recording.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.Recording;

import app.playback.resume.CollectionUtils;
import app.sorting.ContentComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import rx.functions.Func2;

public final class ContentMerger implements Func2 {
   public final SeasonEpisodesLoader state;

   public ContentMerger(SeasonEpisodesLoader state) {
      this.state = state;
   }

   @Override
   public final Object call(Object first, Object second) {
      SeasonData firstData = (SeasonData)first;
      SeasonData secondData = (SeasonData)second;
      ArrayList combined = new ArrayList<>();
      // Order matters: for a duplicate, the first result's item wins because the loop meets it
      // first.
      combined.addAll(firstData.items);
      combined.addAll(secondData.items);
      ArrayList merged = new ArrayList<>();
      HashSet sharedRefIds = new HashSet<>();
      HashSet programIds = new HashSet<>();
      // Deduplicate by shared ref id when present, otherwise by program id
      for (ContentData data : (ArrayList<ContentData>)combined) {
         String sharedRefId = data.getSharedRefId();
         Recording recording = data.recording;
         String programId;
         if (recording != null) {
            programId = recording.program_id;
         } else {
            programId = data.id;
         }
         // An item with a shared ref id is judged on that id alone, never on its program id.
         if (CollectionUtils.isNotBlank(sharedRefId)) {
            if (!sharedRefIds.contains(sharedRefId)) {
               sharedRefIds.add(sharedRefId);
               merged.add(data);
            }
            continue;
         }
         // Items with neither a shared ref id nor a program id are dropped. Example: two
         // recordings with program id P and no shared ref keep only the first.
         if (CollectionUtils.isNotBlank(programId) && !programIds.contains(programId)) {
            programIds.add(programId);
            merged.add(data);
         }
      }
      Collections.sort(merged, new ContentComparator());
      // Only the first result's other items are carried over; the second result's otherItems are
      // not read.
      List<ContentData> others = firstData.otherItems;
      ArrayList remaining = new ArrayList<>();
      HashSet mergedIds = new HashSet<>();
      HashSet mergedSharedRefIds = new HashSet<>();
      if (CollectionUtils.isNotEmpty(merged)) {
         for (ContentData data : (ArrayList<ContentData>)merged) {
            mergedIds.add(data.id);
            if (CollectionUtils.isNotBlank(data.getSharedRefId())) {
               mergedSharedRefIds.add(data.getSharedRefId());
            }
         }
      }
      for (ContentData data : others) {
         // An other item is dropped when its id matches a merged item's id, or its shared ref id
         // matches a merged item's shared ref id.
         if (!mergedIds.contains(data.id) && !mergedSharedRefIds.contains(data.getSharedRefId())) {
            remaining.add(data);
         }
      }
      Collections.sort(remaining, new ContentComparator());
      return new SeasonData(merged, remaining);
   }
}
