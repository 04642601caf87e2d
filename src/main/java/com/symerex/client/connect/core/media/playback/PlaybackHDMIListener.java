/*
 * Extends HDMIListener with a fixed context and a public AudioDeviceCallback that callers can
 * replace. DEFAULT_FLAGS is zero.
 */
package com.symerex.client.connect.core.media.playback;

import android.content.Context;
import android.media.AudioDeviceCallback;

import com.symerex.client.connect.core.util.HDMIListener;

public class PlaybackHDMIListener extends HDMIListener {

    public static final int DEFAULT_FLAGS = 0;

    public final Context context;
    public AudioDeviceCallback audioDeviceCallback;

    public PlaybackHDMIListener(Context context) {
        super();

        this.context = context;
    }
}
