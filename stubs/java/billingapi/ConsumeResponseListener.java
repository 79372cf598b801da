package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): told when a purchase is consumed (ConsumeResponseListener).
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(Result billingResult, String purchaseToken);
}
