package billingapi;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's owned-purchases query; the store owns only what a test put there.
 */
public class PurchasesQueryTask implements Callable<Object> {
    private final BillingConnection client;
    private final String productType;
    private final PurchasesResponseListener listener;

    public PurchasesQueryTask(BillingConnection client, String productType, PurchasesResponseListener listener) {
        this.client = client;
        this.productType = productType;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final List<Purchase> owned = client.queryPurchases(productType);
        client.getCallbackHandler().post(() -> listener.onPurchasesResponse(Results.OK, owned));
        return null;
    }
}
