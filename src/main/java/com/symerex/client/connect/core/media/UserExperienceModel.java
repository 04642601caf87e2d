package com.symerex.client.connect.core.media;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A wrapper class that encapsulate User's experience parameters
 */
public class UserExperienceModel {

    public enum Mode {
        LIVE_MODE,
        NON_LIVE_MODE
    }

    public UserExperienceModel() {
        // Defaults to NON_LIVE_MODE until a caller sets LIVE_MODE; positions default to 0 and
        // contentData to null.
        mode = Mode.NON_LIVE_MODE;
    }

    public Mode mode;
    public ContentData contentData;
    public long startPosition;
    public long endPosition;
    /**
     * Where playback of the content last was, in milliseconds; -1 when unknown.
     */
    public long lastPosition = -1L;
    /**
     * The program playing on the channel, if any.
     */
    public ContentData currentProgram;
}
