/*
 * Fetches two guide APIs and the auth controller, then hands all three to a new GuideService on
 * each get(). The module is only null-checked.
 */
package app.di.providers;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.GuideAPI;

import app.guide.GuideService;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Builds the guide service over the primary and the alternate guide API and the auth controller.
 */
public final class GuideServiceProvider implements Provider {
    public final GuideModule module;

    /**
     * Both API fields have the same type, so only the constructor's argument order keeps primary
     * and alternate apart; swapping them at wiring time would still compile and swap the two APIs
     * inside the service.
     */
    public final Provider<GuideAPI> guideApiProvider;

    public final Provider<GuideAPI> alternateGuideApiProvider;

    public final Provider<AuthController> authControllerProvider;

    public GuideServiceProvider(GuideModule module, Provider<GuideAPI> guideApiProvider,
                                Provider<GuideAPI> alternateGuideApiProvider,
                                Provider<AuthController> authControllerProvider) {
        this.module = module;
        this.guideApiProvider = guideApiProvider;
        this.alternateGuideApiProvider = alternateGuideApiProvider;
        this.authControllerProvider = authControllerProvider;
    }

    @Override
    public Object get() {
        GuideAPI guideApi = guideApiProvider.get();
        GuideAPI alternateGuideApi = alternateGuideApiProvider.get();
        AuthController authController = authControllerProvider.get();
        Objects.requireNonNull(module);
        // Passed in the order primary, alternate, controller.
        return new GuideService(guideApi, alternateGuideApi, authController);
    }
}
