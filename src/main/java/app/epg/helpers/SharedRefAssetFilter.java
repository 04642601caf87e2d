/*
 * Narrows a shared reference's assets to those named by a list of hinted refs, then turns the
 * result into a content data source.
 */
package app.epg.helpers;

import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

import app.ContentDataSourceFactory;
import app.playback.resume.CollectionUtils;

public final class SharedRefAssetFilter implements Func1 {
  public final List refs;

  public SharedRefAssetFilter(List refs) {
    this.refs = refs;
  }

  @Override
  public final Object call(Object obj) {
    List refs = this.refs;
    SharedRef sharedRef = (SharedRef) obj;
    List<SharedRefMemberAsset> assets = new ArrayList<>();
    // Keep only the assets whose program or vod id matches one of the hinted refs
    if (CollectionUtils.hasElements(sharedRef.assets) && CollectionUtils.hasElements(refs)) {
      // Every asset is checked against every ref, so an asset that matches two refs is added
      // twice. If nothing matches at all, assets ends up empty.
      for (SharedRefMemberAsset asset : sharedRef.assets) {
        Iterator it = refs.iterator();
        while (it.hasNext()) {
          HintedAssetRef hintedRef = (HintedAssetRef) it.next();
          if ((asset.asset.program != null && asset.asset.program.id.equals(hintedRef.ref_id)) || (asset.asset.vod != null && asset.asset.vod.id.equals(hintedRef.ref_id))) {
            assets.add(asset);
          }
        }
      }
      // The shared ref is changed in place. When either list is empty, its assets are left as they
      // were.
      sharedRef.assets = assets;
    }
    return ContentDataSourceFactory.fromSharedRef(sharedRef);
  }
}
