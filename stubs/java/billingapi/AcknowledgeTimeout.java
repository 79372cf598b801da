package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the acknowledge call's time-out answer.
 */
public class AcknowledgeTimeout implements Runnable {
    private final AcknowledgeListener listener;

    public AcknowledgeTimeout(AcknowledgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledgePurchaseResponse(Results.TIMED_OUT);
    }
}
