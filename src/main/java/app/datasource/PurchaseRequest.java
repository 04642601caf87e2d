/*
 * Filter lists for an offer row; OfferDataSource reads an empty list as no filter.
 */
package app.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of an offer row: the purchase states and purchase types to list.
 */
public class PurchaseRequest {
    /**
     * Matched against purchase state enum names.
     */
    public final List<String> statuses = new ArrayList<>();
    public final List<String> purchaseTypes = new ArrayList<>();
}
