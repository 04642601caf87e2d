/*
 * An immutable record of a failed profile selection: the profile id asked for and the error.
 */
package app.profile;

/**
 * A failed profile selection: the profile that was asked for and why it failed.
 */
public class ProfileSelectionResult {
    public final String profileId;
    public final Throwable error;

    public ProfileSelectionResult(String profileId, Throwable error) {
        this.profileId = profileId;
        this.error = error;
    }
}
