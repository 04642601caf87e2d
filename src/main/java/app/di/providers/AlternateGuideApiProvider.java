/*
 * Turns the connector from its provider into a GuideAPI service; the module takes part only as a
 * null check.
 */
package app.di.providers;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the guide API on the alternate guide connector.
 */
public final class AlternateGuideApiProvider implements Provider {
    public final GuideModule module;

    public final Provider<MobiRestConnector> alternateGuideConnectorProvider;

    public AlternateGuideApiProvider(GuideModule module, Provider<MobiRestConnector> alternateGuideConnectorProvider) {
        this.module = module;
        this.alternateGuideConnectorProvider = alternateGuideConnectorProvider;
    }

    @Override
    public Object get() {
        // The connector is fetched before the module check, so a failing connector provider throws
        // first.
        MobiRestConnector connector = alternateGuideConnectorProvider.get();
        Objects.requireNonNull(module);
        // Nothing here keeps the service, so each get() fetches a connector and calls
        // getNewService on it again.
        return connector.getNewService(GuideAPI.class);
    }
}
