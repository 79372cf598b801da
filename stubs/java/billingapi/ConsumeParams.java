package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the purchase to consume (ConsumeParams).
 */
public class ConsumeParams {
    /**
     * A plain field with no check, unlike Play Billing, whose builder throws when no purchase
     * token is set.
     */
    public String purchaseToken;
}
