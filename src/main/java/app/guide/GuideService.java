/*
 * Holds a primary guide API, an alternate guide API and an auth controller, all fixed at
 * construction.
 */
package app.guide;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.GuideAPI;

/**
 * The guide service over the primary and the alternate guide API, with the auth controller.
 */
public final class GuideService {
    private final GuideAPI guideApi;
    private final GuideAPI alternateGuideApi;
    private final AuthController authController;

    public GuideService(GuideAPI guideApi, GuideAPI alternateGuideApi, AuthController authController) {
        this.guideApi = guideApi;
        this.alternateGuideApi = alternateGuideApi;
        this.authController = authController;
    }
}
