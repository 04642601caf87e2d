/*
 * Reads the client config flag that turns off resuming the last-watched content.
 */
package app.client.connect.platform.core.policy;

import app.AppModels;

/**
 * Whether the app resumes the last-watched content on start ("disable_media_resume" in the client
 * config turns it off).
 */
public class ResumePolicy {
    public boolean isResumeDisabled() {
        // Read again on every call, so a config change takes effect at the next check.
        return AppModels.getInstance().getBoolean("disable_media_resume");
    }
}
