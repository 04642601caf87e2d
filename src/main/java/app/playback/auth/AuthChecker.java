/*
 * Validates content before playback as a lazy single: the checks run only on subscription, in a
 * fixed order, and the first one that fails decides the error code. purchaseOf maps programs and
 * recordings to their channel, so entitlement is checked against what is actually sold.
 */
package app.playback.auth;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import app.entitlement.EntitlementChecker;
import app.playback.policy.PlaybackPolicy;
import rx.Single;

/**
 * Checks that content may be played here before playback is started. A refusal fails the single
 * with a {@link PlaybackResolverException} whose code says why: 4 nothing to play, 3 the program is
 * no longer airing, 1 it cannot be played (for example out of home, or not bought), 2 a shared
 * reference, whose sources the play options show.
 */
public final class AuthChecker {
    private AuthChecker() {
    }

    public static Single<ContentData> check(ContentData content) {
        return Single.fromCallable(() -> {
            if (content == null) {
                throw new PlaybackResolverException(4, null);
            }
            // A program that is neither airing nor replayable has ended for good; a program that
            // is airing passes this check.
            if (content.type == ContentData.Type.PROGRAM && !content.isAiring() && !content.isReplayable()) {
                throw new PlaybackResolverException(3, content);
            }
            // The location check runs before the shared-reference check, so a shared reference
            // played away from home fails with code 1, not 2.
            if (!PlaybackPolicy.isUserInHome() && !PlaybackPolicy.canPlayOutOfHome(content)) {
                throw new PlaybackResolverException(1, content);
            }
            if (content.type == ContentData.Type.SHARED_REF) {
                throw new PlaybackResolverException(2, content);
            }
            // Only content that passed every earlier check reaches the entitlement lookup.
            if (!EntitlementChecker.isPurchased(purchaseOf(content))) {
                throw new PlaybackResolverException(1, content);
            }
            return content;
        });
    }

    /**
     * What must be bought to play the content: a program or a recording plays under its
     * channel's offers, anything else under its own.
     */
    public static ContentData purchaseOf(ContentData content) {
        // && binds tighter than ||, so every other type, and also a program or recording without a
        // channel id, is checked as itself.
        if (content.type != ContentData.Type.PROGRAM && content.type != ContentData.Type.INDIVIDUAL_RECORDING
                || content.getChannelId() == null) {
            return content;
        }
        // A stub with only a type and an id: a program on channel 7 is checked as channel 7.
        ContentData channel = new ContentData();
        channel.type = ContentData.Type.CHANNEL;
        channel.id = content.getChannelId();
        return channel;
    }
}
