/*
 * Adds the info view that UpcomingDetailBinder fills with genre and upcoming time.
 */
package app.ui.detail.binding;

import android.widget.TextView;

public interface UpcomingDetailView extends DetailViews {
    TextView getInfoView();
}
