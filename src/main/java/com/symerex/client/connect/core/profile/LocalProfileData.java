/*
 * Holds per-profile data: ids, regions, the last channel, recent searches and two flags, with a
 * copy constructor, an in-place copy and value equality. copy(data) overwrites every field from
 * another instance and gives recent_searches a new list, so later edits to one instance's list do
 * not show in the other. The remaining fields are Strings and primitives, which cannot be changed
 * in place. equals and hashCode cover the same seven fields, so equal instances hash alike.
 */
package com.symerex.client.connect.core.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalProfileData {

    public String account_id = "";
    public String profile_id = "";
    public String user_regions = "";
    public String last_channel_id = "";
    public List<String> recent_searches = new ArrayList<>();
    public boolean is_active_profile = false;
    public boolean has_overlay_been_shown_on_search_screen = false;

    public LocalProfileData() {
    }

    /**
     * A null argument throws NullPointerException on the first field read.
     */
    public void copy(final LocalProfileData data) {
        this.account_id = data.account_id;
        this.profile_id = data.profile_id;
        this.user_regions = data.user_regions;
        this.last_channel_id = data.last_channel_id;
        // The new list holds the same String elements; a null source list makes the ArrayList
        // constructor throw.
        this.recent_searches = new ArrayList<>(data.recent_searches);
        this.is_active_profile = data.is_active_profile;
        this.has_overlay_been_shown_on_search_screen = data.has_overlay_been_shown_on_search_screen;
    }

    public LocalProfileData copy() {
        return new LocalProfileData(this);
    }

    public LocalProfileData(final LocalProfileData data) {
        copy(data);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final LocalProfileData data = (LocalProfileData) o;
        // String fields are compared by calling equals on this instance's values, so a field set
        // to null here throws instead of returning false.
        return is_active_profile == data.is_active_profile
                && has_overlay_been_shown_on_search_screen == data.has_overlay_been_shown_on_search_screen
                && account_id.equals(data.account_id)
                && profile_id.equals(data.profile_id)
                && user_regions.equals(data.user_regions)
                && last_channel_id.equals(data.last_channel_id)
                && recent_searches.equals(data.recent_searches);
    }

    @Override
    public int hashCode() {
        return Objects.hash(account_id, profile_id, user_regions, last_channel_id,
                recent_searches, is_active_profile, has_overlay_been_shown_on_search_screen);
    }

    @Override
    public String toString() {
        return "LocalProfileData{" +
                "account_id='" + account_id + '\'' +
                ", profile_id='" + profile_id + '\'' +
                ", user_regions='" + user_regions + '\'' +
                ", last_channel_id='" + last_channel_id + '\'' +
                ", recent_searches=" + recent_searches +
                ", is_active_profile=" + is_active_profile +
                ", has_overlay_been_shown_on_search_screen=" + has_overlay_been_shown_on_search_screen +
                '}';
    }
}
