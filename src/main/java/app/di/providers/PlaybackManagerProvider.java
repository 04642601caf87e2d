/*
 * Resolves the ProfileManager from its provider and hands it to a new PlaybackManager on each
 * get() call.
 */
package app.di.providers;

import com.symerex.client.connect.core.login.ProfileManager;

import app.playback.PlaybackManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the playback manager over the profiles.
 */
public final class PlaybackManagerProvider implements Provider {
    public final AppModule module;

    public final Provider<ProfileManager> profileManagerProvider;

    public PlaybackManagerProvider(AppModule module, Provider<ProfileManager> profileManagerProvider) {
        this.module = module;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override
    public Object get() {
        ProfileManager profileManager = profileManagerProvider.get();
        // The module check follows the profile lookup, so a null module throws only after
        // profileManagerProvider.get() has run.
        Objects.requireNonNull(module);
        return new PlaybackManager(profileManager);
    }
}
