/*
 * Base for consent screens: subclasses supply the question text and the answer handling, and may
 * hide the decline button. The view is built in code as a vertical list of the text and the
 * buttons. Either button leads to answer, which removes the screen from the back stack and then
 * reports the choice.
 */
package app.playback.resume;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.infinitylink.tv.platform.R;

/**
 * A full-screen question with accept and decline buttons; the answer closes the screen.
 */
public abstract class ConsentFragment extends Fragment {
    public abstract String getText();

    public abstract void onAnswer(boolean accepted);

    /**
     * Without a decline button the only answer is to accept.
     */
    public boolean canDecline() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(inflater.getContext());
        text.setText(getText());
        root.addView(text);
        Button accept = new Button(inflater.getContext());
        accept.setText(R.string.consent_accept);
        accept.setOnClickListener(view -> answer(true));
        root.addView(accept);
        if (canDecline()) {
            Button decline = new Button(inflater.getContext());
            decline.setText(R.string.consent_decline);
            decline.setOnClickListener(view -> answer(false));
            root.addView(decline);
        }
        // Focus starts on accept, whether or not decline is shown.
        accept.requestFocus();
        return root;
    }

    public void answer(boolean accepted) {
        // The screen is popped only while it is attached and before state is saved; otherwise it
        // stays in place, yet onAnswer still runs.
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            // popBackStack is asynchronous, so the screen is still attached when onAnswer is
            // called.
            getParentFragmentManager().popBackStack();
        }
        onAnswer(accepted);
    }
}
