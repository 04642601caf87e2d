/*
 * An offer reference with id, type and SKU ids. sku_ids starts empty, so an omitted key gives an
 * empty list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer a content item is sold in: its id and the SKUs it grants.
 */
public class OfferInfo {
    public String offer_id;
    public String offer_type;
    public List<String> sku_ids = new ArrayList<>();
}
