/*
 * Exposes the child views of a content row, so binding code can fill any row through this
 * interface whatever holder class implements it; the title is read through title() rather than a
 * getter.
 */
package app.rows;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a content row.
 */
public interface ContentRowViewHolder {
    ProgressBar getProgressBar();

    Button getInHomeButton();

    View getContentLayout();

    TextView getSubtitle();

    ImageView getAssetLogo();

    TextView getQualityIndicator();

    TextView getRatingIndicator();

    TextView getDiscontinuityText();

    TextView getStartTimeText();

    TextView title();
}
