package billingapi;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's acknowledge call to the store.
 */
public class AcknowledgeTask implements Callable<Object> {
    private final BillingConnection client;
    private final AcknowledgeParams params;
    private final AcknowledgeListener listener;

    public AcknowledgeTask(BillingConnection client, AcknowledgeParams params, AcknowledgeListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final Result result = client.acknowledge(params.purchaseToken);
        client.getCallbackHandler().post(() -> listener.onAcknowledgePurchaseResponse(result));
        return null;
    }
}
