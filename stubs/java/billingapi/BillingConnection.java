package billingapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the billing client (BillingClientImpl) talking to the store.
 * <p>
 * There is no Play Store on this device, so by default the connection setup answers
 * BILLING_UNAVAILABLE (3), as the real client does without the store: nothing is owned, nothing can
 * be bought, no product is listed. Only a test's own call ({@link #testListProduct},
 * {@link #testMarkOwned}) puts a store in place; even then the store takes no payment, so a purchase
 * flow still answers BILLING_UNAVAILABLE. Tasks run at once on the calling thread and their answers
 * are posted to the main thread.
 */
public class BillingConnection {
    // the store stand-in: listed products (productId -> details JSON) and owned purchases (token -> JSON)
    private static final Map<String, JSONObject> storeProducts = new LinkedHashMap<>();
    private static final Map<String, JSONObject> storePurchases = new LinkedHashMap<>();
    private static boolean storeInstalled;

    public final Context context;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final String libraryVersion = "7.1.1";
    public final boolean pendingPurchasesEnabled;
    public final boolean alternativeBillingEnabled = false;
    public boolean subscriptionsSupported;
    public boolean version9Supported;
    public boolean version15Supported;
    public boolean extraParamsSupported;
    public boolean multiItemSupported;
    public boolean productDetailsSupported;
    public boolean offerTokensSupported;
    private final PurchasesListener purchasesListener;
    private boolean connected;

    public BillingConnection(boolean enablePendingPurchases, Context context, PurchasesListener purchasesListener) {
        this.pendingPurchasesEnabled = enablePendingPurchases;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = purchasesListener;
    }

    /** Test hook: a store with this product listed for sale at the given price. */
    public static synchronized void testListProduct(String productId, String formattedPrice) {
        try {
            JSONObject offer = new JSONObject().put("formattedPrice", formattedPrice)
                    .put("priceAmountMicros", 0).put("priceCurrencyCode", "").put("offerIdToken", "offer-" + productId);
            storeProducts.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                    .put("title", productId).put("oneTimePurchaseOfferDetails", offer));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        storeInstalled = true;
    }

    /** Test hook: a store where this product is owned (purchased, not yet acknowledged). */
    public static synchronized void testMarkOwned(String productId) {
        try {
            String token = "token-" + productId;
            storePurchases.put(token, new JSONObject().put("orderId", "GPA.test-" + productId)
                    .put("productIds", new JSONArray().put(productId)).put("purchaseState", 0)
                    .put("purchaseToken", token).put("acknowledged", false));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        storeInstalled = true;
    }

    /** Test hook: back to no store at all. */
    public static synchronized void testRemoveStore() {
        storeProducts.clear();
        storePurchases.clear();
        storeInstalled = false;
    }

    public void startConnection(final SetupListener listener) {
        final Result result;
        synchronized (BillingConnection.class) {
            // Connection depends only on the static store that the test hooks fill, shared by
            // every instance, and is decided at once; Play Billing binds to the Play Store's
            // billing service and reports once that answers.
            connected = storeInstalled;
            result = connected ? Results.OK : Results.BILLING_UNAVAILABLE;
        }
        // Every feature flag simply follows the connection, while Play Billing sets each one from
        // what the store says it supports.
        subscriptionsSupported = version9Supported = version15Supported = extraParamsSupported = connected;
        multiItemSupported = productDetailsSupported = offerTokensSupported = connected;
        uiHandler.post(() -> listener.onSetupFinished(result));
    }

    public boolean isReady() {
        return connected;
    }

    public Handler getCallbackHandler() {
        return uiHandler;
    }

    public Result getUnavailableResult() {
        return connected ? Results.TIMED_OUT : Results.DISCONNECTED;
    }

    /** A result the client reports to the purchases listener (a failed purchase flow). */
    public void reportResult(final Result result) {
        if (purchasesListener != null) {
            uiHandler.post(() -> purchasesListener.onPurchasesUpdated(result, null));
        }
    }

    /** Runs the task at once; the task itself posts its answer. The time limit is never reached here. */
    public <T> Future<T> submitTask(Callable<T> task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        // Play Billing runs the task on a background thread and posts onTimeout to the handler
        // when the time runs out; here both of those arguments go unused.
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    // ---- the store's answers, used by the tasks ----

    synchronized List<ProductInfo> queryProducts(ProductQuery query) {
        List<ProductInfo> found = new ArrayList<>();
        for (Object item : query.productList) {
            ProductQuery.Product product = (ProductQuery.Product) item;
            JSONObject json = storeProducts.get(product.productId);
            if (json != null && json.optString("type").equals(product.productType)) {
                found.add(new ProductInfo(json));
            }
        }
        return found;
    }

    List<Purchase> queryPurchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingConnection.class) {
            // Subscriptions are never owned here, while Play Billing returns the store's
            // subscriptions for "subs".
            if (!"inapp".equals(productType)) {
                return owned;
            }
            for (JSONObject json : storePurchases.values()) {
                try {
                    // Empty signature, whereas purchases from the store carry the store's
                    // signature.
                    owned.add(new Purchase(json.toString(), ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return owned;
    }

    Result acknowledge(String token) {
        synchronized (BillingConnection.class) {
            JSONObject json = storePurchases.get(token);
            if (json == null) {
                return Results.ITEM_NOT_OWNED;
            }
            try {
                json.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return Results.OK;
        }
    }

    Result consume(String token) {
        synchronized (BillingConnection.class) {
            return storePurchases.remove(token) != null ? Results.OK : Results.ITEM_NOT_OWNED;
        }
    }
}
