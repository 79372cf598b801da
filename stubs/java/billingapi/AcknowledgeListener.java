package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): told when a purchase is acknowledged (AcknowledgePurchaseResponseListener).
 */
public interface AcknowledgeListener {
    void onAcknowledgePurchaseResponse(Result billingResult);
}
