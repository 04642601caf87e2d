/*
 * Decides, on the container's next pre-draw pass, how many lines the cast and description text may
 * show so both fit the container's inner height. It first measures each text at full length with
 * unlimited height and stores heights and line counts in instance fields. It then compares their
 * sum plus margins with the available height and sets max lines from that. The binders create a
 * new instance for each bind, so measured values do not carry over from an earlier bind. The
 * auxiliary view is shown only when the description or cast ends up with text.
 */
package app.ui.detail.binding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import app.ContentDataSourceFactory;
import app.epg.helpers.AuthModeHelper;
import app.metadata.TemplateFormatter;
import app.playback.resume.CollectionUtils;

public class TextLayoutFitter {
    /**
     * Upper bound on description lines: 6, or 3 on TV devices.
     */
    public static final int maxLinesLimit;
    public int descriptionHeight;
    public int descriptionLineCount;
    /**
     * True when the measured cast and description heights plus their margins fit in the available
     * height.
     */
    public boolean fitsOnScreen;
    /**
     * Height kept for the cast lines; the description gets only what is left when the text does
     * not fit.
     */
    public int reservedHeight;
    /**
     * Full measured height of the cast text; stays 0 when no cast text is measured.
     */
    public int titleHeight;
    public int titleLineCount;
    /**
     * Whether the cast view may be shown at all.
     */
    public boolean titleVisible;

    static {
        int limit = 6;
        if (AppManager.isTvDevice()) {
            limit = 3;
        }
        maxLinesLimit = limit;
    }

    /**
     * Returns an EXACTLY measure spec for the child's width. A zero or too-wide child
     * width falls back to the container width minus its padding and the child's horizontal
     * margins.
     */
    public final int measureWidth(ViewGroup viewGroup, View view) {
        int width = view.getWidth();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Example: container width 1080, padding 40 and 40, margins 16 and 16 give a maximum of
        // 968.
        int maxWidth = viewGroup.getWidth() - (viewGroup.getPaddingLeft() + viewGroup.getPaddingRight() + marginLayoutParams.rightMargin + marginLayoutParams.leftMargin);
        if (width <= 0 || width > maxWidth) {
            width = maxWidth;
        }
        return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }

    public void fitTextToLayout(final DetailViews detailViews, final ContentData contentData) {
        final ViewGroup containerView = (ViewGroup) detailViews.getContainerView();
        final TextView descriptionView = detailViews.getDescriptionView();
        final TextView castView = detailViews.getCastView();
        final TextView auxiliaryView = detailViews.getAuxiliaryView();
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed first, so the listener runs once, on the first pre-draw after it is
                // added.
                containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = containerView.getHeight();
                int paddingTop = containerView.getPaddingTop();
                // Inner height the texts must share, e.g. a height of 600 with padding 20 and 20
                // leaves 560.
                int availableHeight = height - (containerView.getPaddingBottom() + paddingTop);
                String castText = TokenTranslationMaps.translate("cast_crew", contentData);
                StringBuilder sb = new StringBuilder();
                String airDatePrefix;
                // The air date is prefixed only for episodes whose original air date is not
                // Long.MIN_VALUE and that have neither a recording nor a scheduled recording.
                if (contentData.contentType == ContentData.ContentType.EPISODE
                        && ContentDataSourceFactory.getOriginalAirDate(contentData) != Long.MIN_VALUE
                        && RecordingUtils.INSTANCE.getRecordingId(contentData) < 0L
                        && !RecordingUtils.INSTANCE.isRecordingScheduled(contentData)) {
                    airDatePrefix = TemplateFormatter.format(contentData, "{original_air_date_mmdd}") + " ";
                } else {
                    airDatePrefix = "";
                }
                sb.append(airDatePrefix);
                sb.append(TokenTranslationMaps.translate("description", contentData));
                String descriptionText = sb.toString();
                // Cast is hidden when there is no cast view, or for an episode whose refType is
                // shared_ref.
                titleVisible = castView != null
                        && !(contentData.refType.equals("shared_ref") && contentData.contentType == ContentData.ContentType.EPISODE);
                int castMargins = 0;
                // Measure the unconstrained heights first, then decide how many lines fit
                if (titleVisible) {
                    if (castView != null && CollectionUtils.hasText(castText)) {
                        castView.setVisibility(View.VISIBLE);
                        castView.setMaxLines(Integer.MAX_VALUE);
                        castView.setText(castText);
                        // The UNSPECIFIED height spec lets the text grow as tall as it needs.
                        castView.measure(measureWidth(containerView, castView), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        titleHeight = castView.getMeasuredHeight();
                        titleLineCount = castView.getLineCount();
                        castView.setVisibility(View.GONE);
                    }
                    // castView is non-null here because titleVisible requires it.
                    ViewGroup.MarginLayoutParams castParams = (ViewGroup.MarginLayoutParams) castView.getLayoutParams();
                    castMargins = castParams.topMargin + castParams.bottomMargin;
                }
                if (CollectionUtils.hasText(descriptionText)) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionView.setText(descriptionText);
                    descriptionView.measure(measureWidth(containerView, descriptionView), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    descriptionHeight = descriptionView.getMeasuredHeight();
                    descriptionLineCount = descriptionView.getLineCount();
                    descriptionView.setVisibility(View.GONE);
                }
                ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
                int descriptionMargins = descriptionParams.topMargin + descriptionParams.bottomMargin;
                // Example: description 400, cast 80 and margins 24 total 504 against 560
                // available, so the text fits.
                fitsOnScreen = descriptionHeight + titleHeight + castMargins + descriptionMargins <= availableHeight;
                if (castView != null) {
                    if (!titleVisible || !CollectionUtils.hasText(castText)) {
                        castView.setVisibility(View.GONE);
                    } else {
                        // Average cast line height, e.g. 80 over 2 lines gives 40.
                        int castLineHeight = titleHeight / titleLineCount;
                        // On TV this gives 2 for any cast of one line or more; elsewhere 2 lines
                        // when everything fits, else 1.
                        int castLines = AppManager.isTvDevice() ? Math.min(titleLineCount + 1, 2) : fitsOnScreen ? 2 : 1;
                        // Example: 40 per line, 1 line and margins 12 reserve 52.
                        reservedHeight = castLineHeight * castLines + castMargins;
                        castView.setMaxLines(castLines);
                        castView.setText(castText);
                        castView.setVisibility(View.VISIBLE);
                    }
                }
                if (!CollectionUtils.hasText(descriptionText)) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    if (!AppManager.isTvDevice()) {
                        if (fitsOnScreen) {
                            descriptionView.setMaxLines(descriptionLineCount);
                        } else {
                            if (AppManager.isCompactScreen()) {
                                // On compact screens one line is dropped from the count, which
                                // raises the line height below and so lets fewer lines fit.
                                if (descriptionLineCount > 1) {
                                    descriptionLineCount = descriptionLineCount - 1;
                                }
                            }
                            // Rounded-up line height: 400 over 10 lines gives 40, and 405 gives
                            // 41.
                            int lineHeight = (descriptionHeight + descriptionLineCount - 1) / descriptionLineCount;
                            // Example: (560 - 52 - 24) / 40 = 12, capped at the limit of 6 lines.
                            descriptionView.setMaxLines(Math.min((availableHeight - reservedHeight - descriptionMargins) / lineHeight, TextLayoutFitter.maxLinesLimit));
                        }
                    } else {
                        // TV allows one line beyond the measured count, still capped at the limit.
                        descriptionView.setMaxLines(Math.min(descriptionLineCount + 1, TextLayoutFitter.maxLinesLimit));
                    }
                    descriptionView.setText(descriptionText);
                    descriptionView.setVisibility(View.VISIBLE);
                }
                // The auxiliary view follows whether either text view ends up with content.
                int auxiliaryVisibility = AuthModeHelper.hasTextContent(descriptionView) || AuthModeHelper.hasTextContent(castView) ? View.VISIBLE : View.GONE;
                if (auxiliaryView != null) {
                    auxiliaryView.setVisibility(auxiliaryVisibility);
                }
                // Returning false cancels the current drawing pass, so the views are not drawn
                // with the old line limits.
                return false;
            }
        };
        // The listener fires only when the container is about to draw, so the sizes it reads come
        // after layout.
        containerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
