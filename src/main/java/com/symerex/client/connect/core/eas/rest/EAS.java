package com.symerex.client.connect.core.eas.rest;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The emergency alert (EAS) service.
 */
public interface EAS {
    /**
     * The alert in force for the area (a FIPS county code); an alert with an empty event code when
     * there is none.
     */
    @GET("core/v5/eas/{carrierproductversion}/alert.json")
    @Headers("Content-Type:application/json")
    Observable<Alert> getAlert(@Query("fips_code") String fipsCode);
}
