/*
 * Sends the typed user name and password to the login controller and treats the first status it
 * emits as success, returning RESULT_OK and closing. A failure is logged and shown with its
 * message, and the button is enabled again for another try. Both the sign-in subscription and the
 * marketing tile rotation started in onCreate end in onDestroy.
 */
package com.infinitylink.tv.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.login.LoginController;

import app.playback.MarketingTileLoader;
import app.remotelog.EventTracker;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The sign-in screen of the app's login config: the user name and password go to
 * {@link LoginController#login}; the screen closes once the user is signed in and shows the error
 * of a refused sign-in.
 */
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";

    private EditText username;
    private EditText password;
    private Button button;
    private TextView error;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        button = findViewById(R.id.login_button);
        error = findViewById(R.id.login_error);
        button.setOnClickListener(view -> signIn());
        // nobody is signed in here: the anonymous marketing tiles rotate above the form
        MarketingTileLoader.getInstance().showMarketingTiles(0, findViewById(R.id.login_marketing));
    }

    private void signIn() {
        error.setVisibility(View.GONE);
        // The button stays disabled while a sign-in is pending, so a second tap cannot start
        // another; showError enables it again.
        button.setEnabled(false);
        LoginController loginController = AppManager.appComponent.getLoginController();
        // Results are moved to the main thread because both outcomes touch views or finish the
        // activity.
        subscription = loginController.login(username.getText().toString(), password.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    setResult(RESULT_OK);
                    finish();
                }, this::showError);
    }

    private void showError(Throwable failure) {
        EventTracker.getInstance().log(TAG, LogLevel.ERROR, "sign-in failed: {}", failure.toString());
        button.setEnabled(true);
        error.setText(getString(R.string.login_failed, failure.getMessage()));
        error.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late result from touching a destroyed activity; the tile rotation
        // is stopped through the loader's shared subscription.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (MarketingTileLoader.getInstance().subscription != null) {
            MarketingTileLoader.getInstance().subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
