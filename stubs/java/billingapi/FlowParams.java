package billingapi;

import com.android.billingclient.api.SkuDetails;

import billinginternal.FixedList;

import java.util.List;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the purchase flow's parameters (BillingFlowParams).
 */
public class FlowParams {
    public boolean hasPackageName;
    public String accountId;
    public String profileId;
    public UpdateParams updateParams;
    public List<SkuDetails> skuDetailsList;
    public boolean personalizedOffer;
    public FixedList productParams;

    public static class UpdateParams {
        public String oldPurchaseToken;
        public int prorationMode;
    }

    public static class ProductParams {
        public final ProductInfo productDetails;
        public final String offerToken;

        /**
         * Takes the builder's values unchecked, whereas Play Billing's ProductDetailsParams
         * builder throws when product details are missing.
         */
        public ProductParams(Builder builder) {
            productDetails = builder.productDetails;
            offerToken = builder.offerToken;
        }

        public static class Builder {
            public ProductInfo productDetails;
            public String offerToken;
        }
    }
}
