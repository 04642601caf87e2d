/*
 * Declares the views every detail screen shares, which TextLayoutFitter reads to size the
 * description and cast text.
 */
package app.ui.detail.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface DetailViews {
    View getContainerView();

    TextView getAuxiliaryView();

    ImageView getBackdropImage();

    TextView getCastView();

    TextView getDescriptionView();

    TextView getHeaderView();

    ImageView getPlaceholderImage();

    ImageView getPosterView();
}
