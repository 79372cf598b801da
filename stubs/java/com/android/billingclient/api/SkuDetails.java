package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): a product's details in the older SKU form, read from the store's JSON.
 */
public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Play Billing's SkuDetails also throws IllegalArgumentException when productId or type is
        // empty; this stub only parses the JSON.
        parsedJson = new JSONObject(jsonSkuDetails);
    }
}
