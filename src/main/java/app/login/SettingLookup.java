/*
 * Looks up one named setting in a Settings response for use as an Rx map step; the key is fixed at
 * construction.
 */
package app.login;

import android.util.Base64;

import com.symerex.platform.core.dto.Setting;
import com.symerex.platform.core.dto.Settings;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class SettingLookup implements rx.functions.Func1 {
    public final String key;

    /**
     * Returns the base64 and UTF-8 decoded value of the first matching setting that decodes, otherwise null.
     */
    @Override
    public final Object call(Object settingsResponse) {
        List<Setting> settings = ((Settings) settingsResponse).settingList;
        for (Setting setting : settings) {
            // The name match is exact and case-sensitive. Several entries may share the key, so
            // one bad value does not end the search.
            if (setting.name.equals(key)) {
                try {
                    byte[] bytes = Base64.decode(setting.value, Base64.DEFAULT);
                    return new String(bytes, "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    // Malformed base64 throws IllegalArgumentException, so the loop moves on to
                    // the next matching entry. A null result means that no entry matched or that
                    // none decoded.
                    continue;
                }
            }
        }

        return null;
    }

    public SettingLookup(String key) {
        this.key = key;
    }
}
