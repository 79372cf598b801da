package billingapi;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): receives the owned purchases of a query (PurchasesResponseListener).
 */
public interface PurchasesResponseListener {
    void onPurchasesResponse(Result billingResult, List<Purchase> purchases);
}
