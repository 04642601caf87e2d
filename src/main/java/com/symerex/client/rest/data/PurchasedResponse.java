/*
 * Wraps purchase_infos, which starts empty, so an omitted key reads as no purchases.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's purchases.
 */
public class PurchasedResponse {
    public List<PurchasedData> purchase_infos = new ArrayList<>();
}
