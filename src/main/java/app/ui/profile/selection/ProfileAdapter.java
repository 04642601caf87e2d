/*
 * Adapts a list of profiles for a classic list view. Each cell shows the avatar, the nickname and
 * a tick that marks the active profile. Inflated cells keep their view holder in the view tag, so
 * recycled cells skip the view lookups. Accessibility text is built from the localized dictionary,
 * with the profile name filled in.
 */
package app.ui.profile.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.rest.data.Profile;

import app.di.providers.AppComponentImpl;
import app.localization.LocalizedStrings;
import app.profile.AvatarLoader;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    public List<Profile> profiles;
    public LayoutInflater inflater;
    public final LocalizedStrings clientDictionary;

    public ProfileAdapter(final List<Profile> theProfileList,
        final Context theContext) {
        // The dictionary is taken once from the app component and used by every getView call.
        clientDictionary = ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getClientDictionary();
        profiles = theProfileList;
        inflater = LayoutInflater.from(theContext);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(final int location) {
        return profiles.get(location);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position,
            final View convertView,
            final ViewGroup parent) {

        final ProfileViewHolder holder;
        final View viewToReturn;
        // If this is being created for the first time, inflate it.
        if (convertView == null) {
            holder = new ProfileViewHolder();
            // Inflated with no parent, so the cell's root layout parameters from the XML are not
            // applied by the inflater.
            viewToReturn = inflater.inflate(R.layout.profile_list_cell, null);
            holder.avatar = (SimpleDraweeView) viewToReturn.findViewById(R.id.profile_list_avatar);
            holder.nameView = (TextView) viewToReturn.findViewById(R.id.profile_name_cell);
            holder.tickView =
                (ImageView) viewToReturn.findViewById(R.id.active_profile_tick);
            viewToReturn.setTag(holder);
        }
        // If this has already been created and cached, just use it again.
        else {
            holder = (ProfileViewHolder) convertView.getTag();
            viewToReturn = convertView;
        }
        // And finally set the information into it
        final Profile currentProfile = profiles.get(position);
        AvatarLoader.loadAvatar(currentProfile, holder.avatar);
        holder.nameView.setText(currentProfile.userNickName);
        // Compares against the profile manager's current active id on each bind. This keeps the
        // tick correct on recycled cells after the active profile changes, once the list is
        // redrawn.
        if (currentProfile.profileId.equals(
            ProfileManager.getInstance().getActiveProfileId())) {
            holder.tickView.setVisibility(View.VISIBLE);
            holder.nameView.setContentDescription(
                clientDictionary.getStringWithReplacements(R.string.accessibility_selected_profile,
                    ImmutableMap.of("{PROFILE_NAME}",
                        currentProfile.userNickName)));
        }
        else {
            // INVISIBLE rather than GONE keeps the tick's space, so names line up whether or not a
            // row is active.
            holder.tickView.setVisibility(View.INVISIBLE);
            holder.nameView.setContentDescription(
                clientDictionary.getStringWithReplacements(R.string.accessibility_profile,
                    ImmutableMap.of("{PROFILE_NAME}",
                        currentProfile.userNickName)));
        }

        return viewToReturn;
    }

    public static class ProfileViewHolder {
        public SimpleDraweeView avatar;
        public TextView        nameView;
        public ImageView       tickView;
    }
}
