package com.symerex.client.connect.core.login

import android.app.Activity
import app.device.DeviceManager
import app.localization.LocalizedStrings
import com.symerex.client.auth.AuthController
import com.symerex.client.vending.VendingManager

/**
 * How the app signs users in.
 *
 * @property loginScreen the screen that asks for the user name and password, started when the
 * user has to sign in; null when the app has none
 */
class AppLoginConfig(@JvmField val loginScreen: Class<out Activity>?)

/**
 * Builds the app's [LoginController].
 */
fun createLoginController(authController: AuthController,
                          profileManager: ProfileManager,
                          vendingManager: VendingManager,
                          deviceManager: DeviceManager,
                          clientDictionary: LocalizedStrings,
                          loginConfig: AppLoginConfig): LoginController =
    LoginController(authController, profileManager, vendingManager, deviceManager, clientDictionary, loginConfig)
