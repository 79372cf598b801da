package billingapi;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's request for a buy intent. The store stand-in takes no payment, so it answers
 * BILLING_UNAVAILABLE (3) with no intent.
 */
public class LaunchFlowTask implements Callable<Bundle> {
    private final String productId;

    public LaunchFlowTask(BillingConnection client, int apiVersion, String productId, String productType, FlowParams params, Bundle extras) {
        // Only the product id is kept, and the client, API version, type, flow parameters and
        // extras go unused, while Play Billing sends them to the store.
        this.productId = productId;
    }

    @Override
    public Bundle call() {
        return noPaymentBundle(productId);
    }

    static Bundle noPaymentBundle(String productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", Results.CODE_BILLING_UNAVAILABLE);
        bundle.putString("DEBUG_MESSAGE", "No payment method on this device; " + productId + " can't be bought.");
        return bundle;
    }
}
