/*
 * A stream step that turns a content batch into its first item. When the batch has no items it
 * throws an IllegalStateException that names the reference.
 */
package app.epg.helpers;

import com.symerex.client.connect.core.datasources.ContentData;

import rx.functions.Func1;

import app.services.ContentBatch;
import app.playback.resume.CollectionUtils;
import app.text.TextBuilder;

/**
 * Maps a content batch to its first item and fails the stream when the batch is empty.
 */
public final class FirstContentFunc implements Func1 {
  public final String refId;
  public final String refType;

  public FirstContentFunc(String refId, String refType) {
    this.refId = refId;
    this.refType = refType;
  }

  @Override
  public final Object call(Object obj) {
    String refId = this.refId;
    String refType = this.refType;
    // Raw Func1: any input that is not a ContentBatch throws ClassCastException here.
    ContentBatch sharedRef = (ContentBatch) obj;
    if (CollectionUtils.isNotEmpty(sharedRef.items)) {
      // Items after the first are dropped.
      return (ContentData) sharedRef.items.get(0);
    }
    // The message carries the ref id and type so the failing lookup can be traced.
    throw new IllegalStateException(TextBuilder.build(
            "Could not load content for refId = ", refId, "refType", refType));
  }
}
