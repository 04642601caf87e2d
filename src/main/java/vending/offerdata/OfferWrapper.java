/*
 * Wraps one OfferData with read helpers that return empty values in place of missing nested data.
 */
package vending.offerdata;

import com.symerex.client.rest.data.OfferData;

import app.playback.resume.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class OfferWrapper {

    public OfferData offerData;
    public SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public OfferWrapper(OfferData data){
        // created but not kept
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        offerData = data;
    }

    public List<String> getThumbnailFormats() {
        // Returns the offer's own list when CollectionUtils.isNotEmpty accepts it, so changes to
        // the result then reach the offer. Otherwise it returns a new empty list.
        return CollectionUtils.isNotEmpty(offerData.thumbnail_format_list) ? offerData.thumbnail_format_list : new ArrayList<String>();
    }

    public String getTrialType() {
        OfferData.OfferTrialData trialData = null;
        // Reads billing, then trial_info. If either is null the result is an empty string, which
        // hasOptInOrOut treats as having no trial.
        OfferData.OfferBillingData billingData = offerData.billing;
        if (billingData != null) {
            trialData = billingData.trial_info;
        }

        return (trialData != null ? trialData.trial_type : "");
    }

    @Override
    public String toString() {
        // Calls toString on the sku list, so offerData.sku must be non-null here.
        return "Id: " + offerData.offer_id + " Name:" + offerData.name + " sku: " + offerData.sku.toString();
    }

}
