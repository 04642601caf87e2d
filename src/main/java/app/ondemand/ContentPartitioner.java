/*
 * Side-effect step that appends each content item to the model's entitled list when the
 * entitlement check reports it purchased, and to the other list otherwise; neither list is
 * cleared.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import app.entitlement.EntitlementChecker;

import rx.functions.Action1;

public final class ContentPartitioner implements Action1 {
   public final PlaybackOptionsModel state;

   public ContentPartitioner(PlaybackOptionsModel state) {
      this.state = state;
   }

   @Override
   public final void call(Object value) {
      PlaybackOptionsModel state = this.state;
      ContentData data = (ContentData)value;
      if (EntitlementChecker.isPurchased(data)) {
         state.entitledContents.add(data);
      } else {
         state.otherContents.add(data);
      }
   }
}
