package com.symerex.client.connect.core.dependency;

import com.symerex.client.connect.core.AppManager;

import app.localization.AppNameProvider;
import kotlin.jvm.functions.Function0;

/**
 * Supplies the {CARRIER_DISPLAY_NAME} placeholder of the localized strings: the app's name as the
 * client dictionary has it ("app_name"), else the built-in one.
 */
public final class AppModule$provideClientDictionary$1 implements Function0<String> {
    public static final AppModule$provideClientDictionary$1 INSTANCE = new AppModule$provideClientDictionary$1();

    private AppModule$provideClientDictionary$1() {
    }

    @Override
    public String invoke() {
        return new AppNameProvider(AppManager.appComponent.getClientDictionary()).invoke();
    }
}
