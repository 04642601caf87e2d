/*
 * Wraps module.context in a new DeviceManager on every get(), reading the field directly rather
 * than through ContextProvider, so a null context is not rejected here.
 */
package app.di.providers;

import app.device.DeviceManager;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the device manager on the module's context.
 */
public final class DeviceManagerProvider implements Provider {
    public final AppModule module;

    public DeviceManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new DeviceManager(module.context);
    }
}
