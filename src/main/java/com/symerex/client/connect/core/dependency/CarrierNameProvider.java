/*
 * A singleton Kotlin Function0 that yields the app name for localized strings; it keeps no state,
 * and the private constructor leaves INSTANCE as its only object.
 */
package com.symerex.client.connect.core.dependency;

import com.symerex.client.connect.core.AppManager;

import app.localization.AppNameProvider;
import kotlin.jvm.functions.Function0;

/**
 * Supplies the {CARRIER_DISPLAY_NAME} placeholder of the localized strings: the app's name as the
 * client dictionary has it ("app_name"), else the built-in one.
 */
public final class CarrierNameProvider implements Function0<String> {
    public static final CarrierNameProvider INSTANCE = new CarrierNameProvider();

    private CarrierNameProvider() {
    }

    @Override
    public String invoke() {
        // Reads the dictionary from AppManager.appComponent on every call, so a later change to
        // the dictionary shows at once; appComponent must be set before the first call.
        return new AppNameProvider(AppManager.appComponent.getClientDictionary()).invoke();
    }
}
