/*
 * Describes an offer and nests its billing and trial details in two small inner classes, which
 * Gson fills from nested JSON objects.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer of the operator: its id, type, name, the SKUs it grants, billing and trial terms, and
 * the thumbnail shown for it.
 */
public class OfferData {
    public String offer_id;
    public String offer_type;
    public String name;
    public List<String> sku = new ArrayList<>();
    public OfferBillingData billing;
    public String thumbnail_id;
    /**
     * Unlike sku, thumbnail_format_list has no initial value, so it can be null.
     */
    public List<String> thumbnail_format_list;
    public int display_position;

    /**
     * How the offer is billed.
     */
    public static class OfferBillingData {
        /**
         * billing has no initial value and may be null, so code reading trial_info must check
         * billing first.
         */
        public OfferTrialData trial_info;
    }

    /**
     * The trial that comes with the offer.
     */
    public static class OfferTrialData {
        public String trial_type;
    }
}
