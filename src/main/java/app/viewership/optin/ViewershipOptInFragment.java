/*
 * Supplies ConsentFragment with the text from viewershipController. On an answer, it saves the
 * answer for the controller's account and then tells the static ViewershipDataManager listener, if
 * one is set, which way the user chose.
 */
package app.viewership.optin;

import app.legal.consent.ViewershipDataManager;
import app.playback.resume.ConsentFragment;

/**
 * Asks whether viewing data may be shared and saves the answer.
 */
public class ViewershipOptInFragment extends ConsentFragment {
    /**
     * Must be set before the text is asked for or an answer arrives.
     */
    public ViewershipDataManager viewershipController;

    @Override
    public String getText() {
        return viewershipController.getViewershipText();
    }

    @Override
    public void onAnswer(boolean accepted) {
        viewershipController.saveSetting(viewershipController.getAccountId(), accepted);
        ViewershipDataManager.ViewershipListener listener = ViewershipDataManager.listener;
        if (listener != null) {
            if (accepted) {
                listener.onAccepted();
            } else {
                listener.onDeclined();
            }
        }
    }
}
