package billingapi;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's product details query; the store lists only what a test put there.
 */
public class ProductQueryTask implements Callable<Object> {
    private final BillingConnection client;
    private final ProductQuery query;
    private final ProductDetailsResponseListener listener;

    public ProductQueryTask(BillingConnection client, ProductQuery query, ProductDetailsResponseListener listener) {
        this.client = client;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final java.util.List<ProductInfo> found = client.queryProducts(query);
        client.getCallbackHandler().post(() -> listener.onProductDetailsResponse(Results.OK, found));
        return null;
    }
}
