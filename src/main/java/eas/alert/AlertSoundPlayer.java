/*
 * Holds a single AsyncPlayer tagged EASAlert, which plays sounds on its own background thread.
 */
package eas.alert;

import android.media.AsyncPlayer;

public class AlertSoundPlayer {
    public final AsyncPlayer player = new AsyncPlayer("EASAlert");
}
