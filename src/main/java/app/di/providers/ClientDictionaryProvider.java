/*
 * Builds the localized string table from the app module's context, with one placeholder whose
 * value comes from the carrier name provider; the component's DoubleCheck wrapper keeps a single
 * table.
 */
package app.di.providers;

import com.symerex.client.connect.core.dependency.CarrierNameProvider;

import app.localization.LocalizedStrings;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

public final class ClientDictionaryProvider implements Provider {
    public final AppModule module;

    public ClientDictionaryProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        // Fails fast on a null module, unlike HomeStoreProvider.
        Objects.requireNonNull(module);
        // Maps a text placeholder to the supplier of its value
        HashMap<String, Function0<String>> hashMap = new HashMap<>();
        hashMap.put("{CARRIER_DISPLAY_NAME}", CarrierNameProvider.INSTANCE);
        return new LocalizedStrings(module.context, hashMap);
    }
}
