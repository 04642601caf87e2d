/*
 * Resolves the guide connector, asks it for a new AggregatorAPI service through getNewService, and
 * hands that service to a new LorsanixRepository along with the context. Each get() call therefore
 * creates both a fresh API service and a fresh repository.
 */
package app.di.providers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.rest.MobiRestConnector;

import app.lorsanix.LorsanixRepository;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the tile repository over the aggregator API of the guide connector; the repository picks
 * the aggregator or the lorsanix source from the configuration. The context is read from AppManager.
 */
public final class TileRepositoryApiProvider implements Provider {
    public final ServiceModule module;

    public final Provider<MobiRestConnector> guideConnectorProvider;

    public TileRepositoryApiProvider(ServiceModule module,
                                     Provider<MobiRestConnector> guideConnectorProvider) {
        this.module = module;
        this.guideConnectorProvider = guideConnectorProvider;
    }

    @Override
    public Object get() {
        MobiRestConnector guideConnector = guideConnectorProvider.get();
        // The connector is resolved before the module check, so a null module fails only after the
        // guide connector provider has run.
        Objects.requireNonNull(module);
        return new LorsanixRepository(AppManager.getContext(), guideConnector.getNewService(AggregatorAPI.class));
    }
}
