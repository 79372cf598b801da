package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the consume call's time-out answer.
 */
public class ConsumeTimeout implements Runnable {
    private final ConsumeParams params;
    private final ConsumeResponseListener listener;

    public ConsumeTimeout(ConsumeParams params, ConsumeResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(Results.TIMED_OUT, params.purchaseToken);
    }
}
