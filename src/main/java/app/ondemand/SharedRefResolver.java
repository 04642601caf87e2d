/*
 * Makes sure a content item carries its shared ref children. A shared ref with a missing or empty
 * asset list is refetched from the shared ref details data source; any other item is returned as
 * is.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;
import app.playback.resume.CollectionUtils;

import rx.Single;
import rx.functions.Func1;

public final class SharedRefResolver implements Func1 {
   public static final SharedRefResolver INSTANCE = new SharedRefResolver();

   @Override
   public final Object call(Object value) {
      ContentData data = (ContentData)value;
      String tag = SeasonEpisodesLoader.TAG;
      Single result;
      // A shared ref without children needs its details loaded first
      if ("shared_ref".equals(data.refType) && CollectionUtils.isEmpty(data.sharedRefAssets)) {
         SharedRefRequest request = new SharedRefRequest(data.id);
         result = ContentDataSourceFactory.getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS).fetch(request).toSingle();
      } else {
         result = Single.just(data);
      }

      return result;
   }
}
