/*
 * Records each emitted content item as the resume loader's current content, so the last item
 * emitted wins.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Action1;

public final class SelectedContentSetter implements Action1 {
   public final ResumeEpisodeLoader target;

   public SelectedContentSetter(ResumeEpisodeLoader target) {
      this.target = target;
   }

   @Override
   public final void call(Object value) {
      this.target.content = (ContentData)value;
   }
}
