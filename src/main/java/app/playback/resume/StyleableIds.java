/*
 * Groups integer attribute ids into three public constant arrays.
 */
package app.playback.resume;

/**
 * Styleable attribute id arrays.
 */
public final class StyleableIds {
  public static final int[] tabIds = {2130968730, 2130969074};
  public static final int[] iconIds = {2130968920};
  public static final int[] colorIds = {2130969104, 2130969209};
}
