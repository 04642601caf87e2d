/*
 * Fills the shared consent screen with a prompt string and the client dictionary's
 * terms_of_service_text, with a blank line between them, and offers no way to decline.
 */
package app.tos.shortterms;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

import app.legal.consent.TermsOfServiceManager;
import app.playback.resume.ConsentFragment;

/**
 * The terms of service of the client dictionary, to accept before watching.
 */
public class ShortTermsFragment extends ConsentFragment {
    public TermsOfServiceManager acceptCallback;

    @Override
    public String getText() {
        return getString(R.string.terms_of_service_prompt) + "\n\n"
                + AppManager.appComponent.getClientDictionary().lookupString("terms_of_service_text");
    }

    @Override
    public boolean canDecline() {
        return false;
    }

    @Override
    public void onAnswer(boolean accepted) {
        // Because declining is not offered, every answer is passed on as acceptance.
        acceptCallback.acceptTerms();
    }
}
