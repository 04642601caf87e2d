/*
 * Answers whether the user is signed in by comparing the login controller's current status with
 * the logged-in value, so any other status counts as signed out.
 */
package app.playback.login.strategy;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;

/**
 * Tells whether the user is signed in, through the login controller.
 */
public class LoginStrategy {
    public final LoginController loginController;

    public LoginStrategy(LoginController loginController) {
        this.loginController = loginController;
    }

    public boolean isLoggedIn() {
        // Every call asks the controller again; nothing is cached here.
        return loginController.getLoginStatus() == LoginStatus.LoggedIn;
    }
}
