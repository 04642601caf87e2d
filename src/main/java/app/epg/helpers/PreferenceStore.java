/*
 * Wraps the private general_preferences SharedPreferences file as a lazily created singleton that
 * reads and writes guide, login, EULA, DMA and thumbnail settings. Getters return fixed defaults
 * when a key is absent. All writes go through one shared Editor created in the constructor. As a
 * result, values put by any caller, including DmaAlertAction, are saved by whichever apply or
 * commit runs next.
 */
package app.epg.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.connect.core.profile.LocalProfiles;
import com.symerex.client.rest.data.Vid;
import com.vimeo.stag.generated.Stag;

public class PreferenceStore {
  public static PreferenceStore instance = null;
  public static TypeAdapter<LocalProfiles> profileAdapter;
  public SharedPreferences.Editor editor;
  /**
   * Gson with the Stag-generated adapter factory, used to decode the stored selected Vid JSON.
   */
  public Gson gson = new GsonBuilder().registerTypeAdapterFactory(new Stag.Factory()).create();
  public SharedPreferences preferences;

  public PreferenceStore(Context context) {
    this.preferences = context.getSharedPreferences("general_preferences", Context.MODE_PRIVATE);
    this.editor = this.preferences.edit();
  }

  public static PreferenceStore getInstance() {
    if (instance == null) {
      // The first call needs AppManager to already hold a context, because the store is built from
      // it.
      instance = new PreferenceStore(AppManager.getContext());
    }
    return instance;
  }

  public void clearEpgPrefs() {
    // Each removal is committed synchronously, unlike the setters below, which write to disk
    // asynchronously with apply.
    this.editor.remove("pref_epg_mode_enabled").commit();
    this.editor.remove("pref_first_visible_channel_id").commit();
  }

  public String getFirstVisibleChannelId() {
    return this.preferences.getString("pref_first_visible_channel_id", "");
  }

  public String getLoggedInUserId() {
    return this.preferences.getString("logged_in_usern_id", "");
  }

  public long getLastRegistrationSuccessTimestamp() {
    return this.preferences.getLong("LAST_REGISTRATION_SUCCESS_TIMESTAMP", 0);
  }

  /**
   * The list flag picks the key with list in its name, and each branch falls back to an empty
   * string when nothing is stored. Because the switch uses ordinals, reordering the
   * SupportedMediaType constants changes which template is read.
   */
  public String getThumbnailTemplate(boolean isList, SupportedMediaType mediaType) {
    // Ordinals 0, 1 and 2 select the live, on-demand and recording templates
    switch (mediaType.ordinal()) {
      case 0:
        String str;
        SharedPreferences sharedPreferences = this.preferences;
        if (isList) {
          str = "live_thumbnail_list_template";
        } else {
          str = "live_thumbnails_template";
        }
        return sharedPreferences.getString(str, "");
      case 1:
        String str2;
        SharedPreferences sharedPreferences2 = this.preferences;
        if (isList) {
          str2 = "vod_thumbnail_list_template";
        } else {
          str2 = "vod_thumbnails_template";
        }
        return sharedPreferences2.getString(str2, "");
      case 2:
        String str3;
        SharedPreferences sharedPreferences3 = this.preferences;
        if (isList) {
          str3 = "recording_thumbnail_list_template";
        } else {
          str3 = "recording_thumbnails_template";
        }
        return sharedPreferences3.getString(str3, "");
      // Media types beyond the first three ordinals have no template and get an empty string.
      default:
        return "";
    }
  }

  public Vid getSelectedVid() {
    return this.gson.fromJson(this.preferences.getString("vid_selected_data", ""), Vid.class);
  }

  public boolean hasLoginHappened() {
    return this.preferences.getBoolean("prefs_key_login_happened", false);
  }

  public boolean isEulaAccepted() {
    return this.preferences.getBoolean("EULA_ACCEPTED", false);
  }

  public boolean isEpgModeEnabled() {
    // Unlike the other flags, EPG mode defaults to enabled when it has never been stored.
    return this.preferences.getBoolean("pref_epg_mode_enabled", true);
  }

  public void setDmaNewSessionCreated(boolean createNewSession) {
    this.editor.putBoolean("DMA_NEW_SESSION_CREATED", createNewSession);
    this.editor.apply();
  }

  public void setDontAskAgainPermissionMode(boolean permissionMode) {
    this.editor.putBoolean("dont_ask_again_permission_mode", permissionMode);
    this.editor.apply();
  }

  public void setEulaAccepted(boolean eulaAccepted) {
    this.editor.putBoolean("EULA_ACCEPTED", eulaAccepted);
    this.editor.apply();
  }

  public void setDmaToastShown(boolean dmaToastShown) {
    this.editor.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", dmaToastShown);
    this.editor.apply();
  }

  public void setLastAlertShownDma(String alertShownDma) {
    this.editor.putString("LAST_ALERT_SHOWN_DMA", alertShownDma);
    this.editor.apply();
  }
}
