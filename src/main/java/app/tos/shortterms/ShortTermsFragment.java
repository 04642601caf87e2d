package app.tos.shortterms;

import com.infinitylink.tv.platform.R;

import app.legal.consent.TermsOfServiceManager;
import app.playback.resume.ConsentFragment;

/**
 * The short terms of service, to accept before watching.
 */
public class ShortTermsFragment extends ConsentFragment {
    public TermsOfServiceManager acceptCallback;

    @Override
    public String getText() {
        return getString(R.string.terms_of_service_prompt);
    }

    @Override
    public boolean canDecline() {
        return false;
    }

    @Override
    public void onAnswer(boolean accepted) {
        acceptCallback.acceptTerms();
    }
}
