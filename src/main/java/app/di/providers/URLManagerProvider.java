/*
 * Builds the playback URL builder from the private url_templates preferences, AppManager's
 * configuration and base URL, REST settings read from preferences, and the device model.
 */
package app.di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestSettings;

import app.playback.policy.PlaybackUrlBuilder;

import java.util.Objects;

import javax.inject.Provider;

public final class URLManagerProvider implements Provider {
    public final DataModule module;

    public final Provider<Context> contextProvider;

    public URLManagerProvider(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        DataModule module = this.module;
        Context context = contextProvider.get();
        Objects.requireNonNull(module);
        SharedPreferences sharedPref = context.getSharedPreferences("url_templates",
                Context.MODE_PRIVATE);
        // AppManager.instance must be set before the first get(), or this throws
        // NullPointerException; configuration and environment are then read as statics.
        Objects.requireNonNull(AppManager.instance);
        PlaybackUrlBuilder urlBuilder = new PlaybackUrlBuilder(sharedPref, AppManager.configuration,
                AppManager.environment.getBaseUrl());
        // The templates are fetched from the core services; operator and app version come from the
        // REST settings.
        MobiRestSettings settings = MobiRestSettings.fromPreferences(context);
        urlBuilder.coreApi = AppManager.instance.getRestManager().getCoreServices();
        urlBuilder.operator = settings.carrier;
        urlBuilder.appVersion = settings.version;
        // The four fields are set after construction and read only once, because the component
        // memoizes this provider, so later changes to the REST settings never reach the builder.
        urlBuilder.deviceName = Build.MODEL;
        return urlBuilder;
    }
}
