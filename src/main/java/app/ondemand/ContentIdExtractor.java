/*
 * Maps each content item to its id; the shared INSTANCE holds no state.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

public final class ContentIdExtractor implements Func1 {
   public static final ContentIdExtractor INSTANCE = new ContentIdExtractor();

   @Override
   public final Object call(Object value) {
      return ((ContentData)value).id;
   }
}
