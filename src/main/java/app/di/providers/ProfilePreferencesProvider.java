/*
 * Resolves the context and then the ProfileManager from their providers, and passes both to a new
 * ProfilePreferences on each get() call. Unlike most providers here, it is owned by the
 * ServiceModule.
 */
package app.di.providers;

import android.content.Context;

import com.symerex.client.connect.core.login.ProfileManager;

import app.profile.ProfilePreferences;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the profile preferences on the app context and the profiles.
 */
public final class ProfilePreferencesProvider implements Provider {
    public final ServiceModule module;

    public final Provider<Context> contextProvider;

    public final Provider<ProfileManager> profileManagerProvider;

    public ProfilePreferencesProvider(ServiceModule module, Provider<Context> contextProvider,
                                      Provider<ProfileManager> profileManagerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        ProfileManager profileManager = profileManagerProvider.get();
        // Placed after both lookups, so with a null module the context and profile providers still
        // run before the NullPointerException.
        Objects.requireNonNull(module);
        return new ProfilePreferences(context, profileManager);
    }
}
