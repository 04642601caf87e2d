/*
 * Holds three view references for the banner and no behaviour; whoever builds the banner fills
 * them in.
 */
package app.client.lib.feature.tv.guide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The guide's resume banner: the list of content to resume (stateHolder), its overlay shown when
 * there are several items, and the label shown and announced when there is one.
 */
public class ResumeBanner {
    public View overlayView;
    public TextView bannerLabel;
    public RecyclerView.Adapter<?> stateHolder;
}
