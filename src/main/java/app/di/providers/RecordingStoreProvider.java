/*
 * Gathers four collaborators from their providers and passes them, in constructor order, to a new
 * RecordingStore on each get() call. The recording manager and playback manager come from other
 * bindings of the same graph, so the store is tied to the graph's recording and playback objects
 * as well as the client config and login controller. Only the providers are stored, and resolution
 * waits until get().
 */
package app.di.providers;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.playback.PlaybackManager;
import app.recording.RecordingStore;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the recording store over the recording manager, the playback state, the client config and
 * the login state.
 */
public final class RecordingStoreProvider implements Provider {
    public final AppModule module;

    public final Provider<RecordingManager> recordingManagerProvider;

    public final Provider<PlaybackManager> playbackManagerProvider;

    public final Provider<ClientConfig> clientConfigProvider;

    public final Provider<LoginController> loginControllerProvider;

    public RecordingStoreProvider(AppModule module, Provider<RecordingManager> recordingManagerProvider,
                                  Provider<PlaybackManager> playbackManagerProvider,
                                  Provider<ClientConfig> clientConfigProvider,
                                  Provider<LoginController> loginControllerProvider) {
        this.module = module;
        this.recordingManagerProvider = recordingManagerProvider;
        this.playbackManagerProvider = playbackManagerProvider;
        this.clientConfigProvider = clientConfigProvider;
        this.loginControllerProvider = loginControllerProvider;
    }

    @Override
    public Object get() {
        // Resolved in this fixed order. An exception from any provider stops the later ones, and
        // no store is returned.
        RecordingManager recordingManager = recordingManagerProvider.get();
        PlaybackManager playbackManager = playbackManagerProvider.get();
        ClientConfig clientConfig = clientConfigProvider.get();
        LoginController loginController = loginControllerProvider.get();
        // The module check comes last, after every dependency has been resolved.
        Objects.requireNonNull(module);
        return new RecordingStore(recordingManager, playbackManager, clientConfig, loginController);
    }
}
