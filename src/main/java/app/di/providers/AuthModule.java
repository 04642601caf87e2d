/*
 * Holds the login config given at construction in a public final field for providers to read.
 */
package app.di.providers;

import com.symerex.client.connect.core.login.AppLoginConfig;

/**
 * The sign-in inputs of the graph: how the app signs users in.
 */
public final class AuthModule {
    public final AppLoginConfig loginConfig;

    public AuthModule(AppLoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }
}
