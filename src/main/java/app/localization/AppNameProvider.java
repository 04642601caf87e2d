/*
 * Kotlin no-argument function that returns the "app_name" string from LocalizedStrings, looked up
 * again on each invoke.
 */
package app.localization;

public final class AppNameProvider implements kotlin.jvm.functions.Function0<String> {
    public final LocalizedStrings strings;

    public AppNameProvider(LocalizedStrings strings) {
        this.strings = strings;
    }

    @Override
    public String invoke() {
        return this.strings.lookupString("app_name");
    }
}
