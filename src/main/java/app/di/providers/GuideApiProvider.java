/*
 * Creates a GuideAPI service from the connector its provider returns; the module is used only for
 * a null check.
 */
package app.di.providers;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the guide API on the guide connector.
 */
public final class GuideApiProvider implements Provider {
    public final GuideModule module;

    public final Provider<MobiRestConnector> guideConnectorProvider;

    public GuideApiProvider(GuideModule module, Provider<MobiRestConnector> guideConnectorProvider) {
        this.module = module;
        this.guideConnectorProvider = guideConnectorProvider;
    }

    @Override
    public Object get() {
        MobiRestConnector connector = guideConnectorProvider.get();
        Objects.requireNonNull(module);
        // No result is kept, so every get() fetches a connector again and asks it for a new
        // service.
        return connector.getNewService(GuideAPI.class);
    }
}
