package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;

import rx.functions.Action1;

/**
 * Files each content under its episode season number; content with no program data or a blank
 * season is skipped.
 */
public final class SeasonGrouper implements Action1 {
   public final RecordingSeasons target;

   public SeasonGrouper(RecordingSeasons target) {
      this.target = target;
   }

   @Override
   public final void call(Object value) {
      RecordingSeasons target = this.target;
      ContentData data = (ContentData)value;
      if (data.programData == null) {
         return;
      }
      String seasonNumber = data.programData.season_number;
      if (CollectionUtils.isNotBlank(seasonNumber)) {
         // The season is added first so the lookup below finds a bucket for it.
         target.addSeason(seasonNumber);
         target.seasonsByKey.get(seasonNumber).add(data);
      }

   }
}
