package billingapi;

import billinginternal.SimpleFixedList;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the owned-purchases query's time-out answer.
 */
public class PurchasesTimeout implements Runnable {
    private final PurchasesResponseListener listener;

    public PurchasesTimeout(int kind, PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchasesResponse(Results.TIMED_OUT, SimpleFixedList.EMPTY);
    }
}
