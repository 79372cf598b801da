package billingapi;

import org.json.JSONObject;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): one product's details as the store lists them (ProductDetails): id, type, the store's JSON,
 * and its one-time offer with the formatted price.
 */
public class ProductInfo {
    public final JSONObject json;
    public final String productId;
    public final String productType;
    public final String detailsToken;
    public final String serializedDocId;
    private final OneTimeOffer oneTimeOffer;

    public ProductInfo(JSONObject json) {
        this.json = json;
        productId = json.optString("productId");
        productType = json.optString("type");
        detailsToken = json.optString("skuDetailsToken");
        serializedDocId = json.optString("serializedDocid");
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        // Only the one-time offer is read, while Play Billing's ProductDetails also parses
        // subscription offers.
        oneTimeOffer = offer == null ? null : new OneTimeOffer(offer);
    }

    public OneTimeOffer getOneTimeOffer() {
        return oneTimeOffer;
    }

    /** A one-time purchase offer (ProductDetails.OneTimePurchaseOfferDetails). */
    public static final class OneTimeOffer {
        public final String formattedPrice;
        public final long priceAmountMicros;
        public final String priceCurrencyCode;
        public final String offerToken;

        OneTimeOffer(JSONObject offer) {
            formattedPrice = offer.optString("formattedPrice");
            priceAmountMicros = offer.optLong("priceAmountMicros");
            priceCurrencyCode = offer.optString("priceCurrencyCode");
            offerToken = offer.optString("offerIdToken");
        }
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }
}
