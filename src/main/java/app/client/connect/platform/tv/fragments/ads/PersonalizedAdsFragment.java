/*
 * A consent screen for personalized ads that takes its text from, and saves its answer to,
 * PersonalizedAdsManager. The static listener is told afterwards.
 */
package app.client.connect.platform.tv.fragments.ads;

import app.legal.consent.PersonalizedAdsManager;
import app.playback.resume.ConsentFragment;

/**
 * Asks for consent to personalized ads and saves the answer.
 */
public class PersonalizedAdsFragment extends ConsentFragment {
    public PersonalizedAdsManager adsModel;

    @Override
    public String getText() {
        return adsModel.getAdsText();
    }

    @Override
    public void onAnswer(boolean accepted) {
        // The answer is saved under the account before the listener hears of it, so the listener
        // reads the new setting.
        adsModel.saveSetting(adsModel.getAccountId(), accepted);
        PersonalizedAdsManager.PersonalizedAdsListener listener = PersonalizedAdsManager.listener;
        // With no listener set, the answer is only saved.
        if (listener != null) {
            if (accepted) {
                listener.onAccepted();
            } else {
                listener.onDeclined();
            }
        }
    }
}
