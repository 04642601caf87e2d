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
}
