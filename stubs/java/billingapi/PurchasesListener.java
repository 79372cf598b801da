package billingapi;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): told of purchases made through the purchase flow (PurchasesUpdatedListener).
 */
public interface PurchasesListener {
    void onPurchasesUpdated(Result billingResult, List<Purchase> purchases);
}
