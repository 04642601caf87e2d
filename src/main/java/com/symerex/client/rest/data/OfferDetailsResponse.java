/*
 * Wraps the offers list, which starts empty, so a missing key reads as no offers.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers asked for by id.
 */
public class OfferDetailsResponse {
    public List<OfferData> offers = new ArrayList<>();
}
