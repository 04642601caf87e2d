/*
 * Holds only the client config that the EPG icon lookups read from.
 */
package app.client;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

/**
 * The EPG's icons, as the client config names them.
 */
public final class EpgIcons {
    private final ClientConfig clientConfig;

    public EpgIcons(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }
}
