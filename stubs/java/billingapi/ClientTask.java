package billingapi;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): two of the client's store calls: kind 0 asks for a buy intent (the old flow), kind 1
 * consumes a purchase.
 */
public class ClientTask implements Callable<Object> {
    private final BillingConnection client;
    private final int kind;
    private String productId;
    private ConsumeParams consumeParams;
    private ConsumeResponseListener consumeListener;

    public ClientTask(BillingConnection client, String productId, String productType, int kind) {
        this.client = client;
        this.productId = productId;
        this.kind = kind;
    }

    public ClientTask(BillingConnection client, ConsumeParams consumeParams, ConsumeResponseListener listener, int kind) {
        this.client = client;
        this.consumeParams = consumeParams;
        this.consumeListener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 1) {
            final Result result = client.consume(consumeParams.purchaseToken);
            client.getCallbackHandler().post(() -> consumeListener.onConsumeResponse(result, consumeParams.purchaseToken));
            return null;
        }
        // Kind 0 always gives the no-payment bundle, and productType is dropped in the
        // constructor, while Play Billing asks the store for a buy intent.
        return LaunchFlowTask.noPaymentBundle(productId);
    }
}
