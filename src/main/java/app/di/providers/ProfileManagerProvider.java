/*
 * Constructs a new ProfileManager on module.context for each get() call, so a second call yields a
 * second manager unless the caller keeps the first.
 */
package app.di.providers;

import com.symerex.client.connect.core.login.ProfileManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the profile manager on the module's context; ProfileManager.getInstance() hands out this
 * instance.
 */
public final class ProfileManagerProvider implements Provider {
    public final AppModule module;

    public ProfileManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new ProfileManager(module.context);
    }
}
