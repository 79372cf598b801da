/*
 * Drives BillingManager's static purchase check and buy flow against BillingConnection's test
 * store, which each test fills through its test hooks. Callbacks write their outcome into a
 * one-slot array, and the assertions read it after the main looper is drained.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billingapi.BillingConnection;

/** The one product's purchase check and purchase, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String SKU = "remove_ads_watermark";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array so the lambdas and the anonymous listener can write to it;
     * Integer.MIN_VALUE remains if no callback runs, which makes any assertion fail visibly.
     */
    private final int[] answer = {Integer.MIN_VALUE};

    /** No store and no billing state, as the app starts (the statics outlive a test in Robolectric's sandbox). */
    public static void reset() {
        BillingConnection.testRemoveStore();
        BillingManager.billingClient = null;
        BillingManager.purchaseList = null;
        BillingManager.productDetailsList = null;
        BillingManager.listener = null;
    }

    @Before
    public void noStore() {
        reset();
    }

    private void check() {
        // The success callback writes 0 and the failure callback writes its code, so answer shows
        // which path ran.
        BillingManager.checkPurchasedItem(context, SKU, () -> answer[0] = 0, code -> answer[0] = code);
        // Draining the looper runs the posted connection and query callbacks before the test reads
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutStoreNotOwned() {
        check();
        assertEquals(3, answer[0]);
    }

    @Test
    public void ownedWhenStoreHasIt() {
        BillingConnection.testMarkOwned(SKU);
        check();
        assertEquals(0, answer[0]);
        // Besides the callback, the cached purchase list is filled, and its first purchase names
        // the SKU.
        assertTrue(BillingManager.purchaseList.get(0).getProducts().contains(SKU));
    }

    @Test
    public void listedButNotBoughtIsNotOwned() {
        BillingConnection.testListProduct(SKU, "$1.99");
        check();
        // A product that is only listed, never bought, takes the failure path with code -103
        // instead of 0.
        assertEquals(-103, answer[0]);
    }

    @Test
    public void buyWithoutStoreAnswersBillingUnavailable() {
        buy();
        assertEquals(3, answer[0]);
    }

    @Test
    public void buyListedProductStillUnpaid() {
        BillingConnection.testListProduct(SKU, "$1.99");
        buy();
        // Even with the product listed, the buy flow's result callback reports code 3.
        assertEquals(3, answer[0]);
    }

    private void buy() {
        // Only onPurchaseToken and onBuyFlowResult write answer; the other callbacks are empty.
        // The listener is set before buySku so the flow can report to it.
        BillingManager.listener = new BillingManager.PurchaseListener() {
            public void onPurchaseToken(String token) { answer[0] = 0; }
            public void onPurchaseFailed(int code) { }
            public void onBuyFlowResult(int code) { answer[0] = code; }
            public void onConnectionChanged(int code, boolean ok) { }
            public void onDisconnected() { }
            public void onSetupFinished(int code, boolean ok) { }
            public void onStateChanged(int code, boolean ok) { }
        };
        // buySku is given a started Activity to launch the flow from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager.buySku(activity, SKU);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
