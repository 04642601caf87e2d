/*
 * Feeds profile rows into a RecyclerView. Each bind loads the avatar, sets the nickname and the
 * accessibility text, and attaches a click listener for that row's profile. The listener given to
 * the constructor is what that click handler later calls to select the profile.
 */
package app.ui.profile.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.rest.data.Profile;

import app.localization.LocalizedStrings;
import app.profile.AvatarLoader;

import java.util.List;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Has no methods; it only types the listener, and the click handler casts it to the activity.
     */
    public interface OnProfileClickListener {
    }

    public List<Profile> profiles;
    public OnProfileClickListener listener;

    public ProfileRecyclerAdapter(List<Profile> profiles,
        OnProfileClickListener listener) {
        this.profiles = profiles;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup theParent,
                                        final int theViewType) {
        final LayoutInflater inflater =
            LayoutInflater.from(theParent.getContext());
        // Passing the parent with attach set to false applies the row's layout parameters without
        // adding it to the parent, which RecyclerView does itself.
        final View row = inflater.inflate(R.layout.profile_selection_row,
            theParent,
            false);
        return new ProfileRowHolder(row);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder theHolder,
                           final int position) {
        ProfileRowHolder holder = (ProfileRowHolder) theHolder;
        final Profile currentProfile = profiles.get(position);
        AvatarLoader.loadAvatar(currentProfile, holder.avatar);
        holder.nameView.setText(currentProfile.userNickName);
        // The description goes on the whole row layout, so the row is announced as one item.
        holder.parentLayout.setContentDescription(
            LocalizedStrings.getInstance().getStringWithReplacements(R.string.accessibility_profile,
                ImmutableMap.of("{PROFILE_NAME}",
                    currentProfile.userNickName)));

        // A new listener is created on each bind, so a recycled row always selects the profile now
        // shown in it.
        holder.itemView.setOnClickListener(new ProfileClickListener(this, currentProfile));
    }



    @Override
    public int getItemCount() {
        return profiles.size();
    }

    /**
     * An inner class rather than a nested static one, so each holder keeps a reference to its
     * adapter.
     */
    public class ProfileRowHolder
        extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameView;
        public LinearLayout parentLayout;

        public ProfileRowHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.profile_avatar_view);
            nameView = (TextView) itemView.findViewById(R.id.profile_name_textview);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.profile_selection_parent);
        }
    }
}
