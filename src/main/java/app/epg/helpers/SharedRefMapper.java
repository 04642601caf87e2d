/*
 * Picks the first shared reference from a details response. When the response has none, it fails
 * with an IllegalStateException naming the ref id and type.
 */
package app.epg.helpers;

import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import rx.functions.Func1;

import app.playback.resume.CollectionUtils;
import app.text.TextBuilder;

public final class SharedRefMapper implements Func1 {
  public final String refId;
  public final String refType;

  public SharedRefMapper(String refId, String refType) {
    this.refId = refId;
    this.refType = refType;
  }

  @Override
  public final Object call(Object obj) {
    String refId = this.refId;
    String refType = this.refType;
    SharedRefDetailsResponse sharedRef = (SharedRefDetailsResponse) obj;
    if (!CollectionUtils.isNotEmpty(sharedRef.shared_refs)) {
      throw new IllegalStateException(TextBuilder.build(
              "Could not load content for refId = ", refId, "refType", refType));
    }
    // Any shared refs after the first are ignored.
    return (SharedRef) sharedRef.shared_refs.get(0);
  }
}
