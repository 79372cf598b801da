package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): told when the client's connection setup is done (BillingClientStateListener).
 */
public interface SetupListener {
    void onSetupFinished(Result setupResult);
}
