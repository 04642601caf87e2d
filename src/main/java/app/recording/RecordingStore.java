/*
 * Holds the recording manager, playback manager, client config and login controller a recordings
 * view needs, fixed once at construction. No behaviour is defined over them yet, so any use of
 * them must be added to this class.
 */
package app.recording;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.playback.PlaybackManager;

/**
 * The recordings of the signed-in account, over the recording manager, the playback state, the
 * client config and the login state.
 */
public final class RecordingStore {
    private final RecordingManager recordingManager;
    private final PlaybackManager playbackManager;
    private final ClientConfig clientConfig;
    private final LoginController loginController;

    /**
     * Arguments are stored without checks, so a null passed here stays null.
     */
    public RecordingStore(RecordingManager recordingManager, PlaybackManager playbackManager,
                          ClientConfig clientConfig, LoginController loginController) {
        this.recordingManager = recordingManager;
        this.playbackManager = playbackManager;
        this.clientConfig = clientConfig;
        this.loginController = loginController;
    }
}
