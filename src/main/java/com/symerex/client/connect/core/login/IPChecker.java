/*
 * Keeps the two collaborators it is built with in final fields. The class is final and has only
 * its constructor.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.util.NetworkManager;

/**
 * Checks the device's IP address against the signed-in account, over the auth controller and the
 * network state.
 */
public final class IPChecker {
    private final AuthController authController;
    private final NetworkManager networkManager;

    public IPChecker(AuthController authController, NetworkManager networkManager) {
        this.authController = authController;
        this.networkManager = networkManager;
    }
}
