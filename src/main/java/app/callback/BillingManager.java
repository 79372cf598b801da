/*
 * Wraps a billing connection in static helpers that set up the client, query one fixed in-app
 * product, start a purchase flow, check owned purchases, consume a purchase and acknowledge new
 * ones. All state is static and shared: the current client, a cached product list, a cached
 * purchase list and one optional listener. Each public entry point first checks that the client is
 * ready and that the cache it needs is loaded. If not, it starts initClient, loadProduct or
 * loadPurchasedItems with a callback object holding the original arguments, and returns without
 * doing the requested work. Outcomes reach callers as integer response codes: 0 means success, and
 * -101, -102 and -103 mean the sku was not found locally.
 */
package app.callback;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.my1;

import app.billing.ConsumeCallback;
import app.check.ProductCheckHandler;

import billingapi.AcknowledgeParams;
import billingapi.AcknowledgeTask;
import billingapi.AcknowledgeTimeout;
import billingapi.BillingConnection;
import billingapi.ClientTask;
import billingapi.ConsumeParams;
import billingapi.ConsumeTimeout;
import billingapi.FlowParams;
import billingapi.LaunchFlowTask;
import billingapi.ProductInfo;
import billingapi.ProductQuery;
import billingapi.ProductQueryTask;
import billingapi.ProductsTimeout;
import billingapi.PurchasesListener;
import billingapi.PurchasesQueryTask;
import billingapi.PurchasesTimeout;
import billingapi.Result;
import billingapi.Results;
import billingapi.SetupListener;

import billinginternal.BillingUtils;
import billinginternal.FixedList;
import billinginternal.FixedListIterator;
import billinginternal.SimpleFixedList;

import app.retry.ContextProductCheckDelegate;
import app.products.ProductResultDelegate;
import app.purchases.PurchasedItemsDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Every member is static, so all callers share one client, one pair of caches and one listener.
 */
public final class BillingManager {
    /**
     * Null until the first initClient call, which also replaces it on every later call; the entry
     * points treat null and not-ready the same way.
     */
    public static BillingConnection billingClient;
    /**
     * Null means the product details still have to be loaded; buySku and checkProduct call
     * loadProduct when they find it null.
     */
    public static List<ProductInfo> productDetailsList;
    /**
     * Null means stale; onPurchasesUpdated clears it, and checkPurchasedItem and getPurchaseToken
     * reload purchases through loadPurchasedItems when they find it null.
     */
    public static List<Purchase> purchaseList;
    /**
     * Optional observer; every call site checks it for null, so leaving it unset only drops the
     * notifications.
     */
    public static PurchaseListener listener;
    /**
     * Passed to every BillingConnection that initClient creates, so purchase updates from any
     * client instance come through this one handler.
     */
    public static final PurchasesListener purchasesUpdatedListener = new PurchasesListener() {
        @Override
        public final void onPurchasesUpdated(Result billingResult, List<Purchase> list) {
            // Cached purchases are stale now and get reloaded on next use
            purchaseList = null;
            Log.d("BillingManager", "onPurchasesUpdated: ");
            int responseCode = billingResult.responseCode;
            // Success needs code 0 and a non-empty list; an OK result with a null or empty list
            // takes the failure branch, so the listener gets onPurchaseFailed(0).
            if(responseCode == 0 && list != null && list.size()>0){
                for(Purchase purchase : list){
                    Log.d("BillingManager", "onPurchasesUpdated: "+purchase.getProducts().size());
                    if(listener != null){
                        // Reports only the first product id of each purchase, not its purchase
                        // token; a purchase with an empty product list would throw here.
                        listener.onPurchaseToken(purchase.getProducts().get(0));
                    }
                    // Every purchase in an OK update is sent for acknowledgement, whatever its
                    // purchase state.
                    acknowledgePurchase(purchase);
                }
            }else {
                Log.d("BillingManager", "onPurchasesUpdated: err");
                if(listener != null){
                    listener.onPurchaseFailed(responseCode);
                }
            }
        }
    };

    /**
     * Builds acknowledge params from the purchase token and routes every outcome, including early
     * failures, to acknowledgeListener; the caller gets no result back.
     */
    public static void acknowledgePurchase(Purchase purchase){
        String purchaseToken = purchase.getPurchaseToken();
        // A null token throws at once; an empty token gets past this check and is reported below
        // as INVALID_TOKEN.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        AcknowledgeParams acknowledgePurchaseParams = new AcknowledgeParams();
        acknowledgePurchaseParams.purchaseToken = purchaseToken;
        BillingConnection client = billingClient;
        my1 acknowledgeListener = new my1();
        // Checks run in a fixed order: connection first, then token, then version 9 support. Only
        // when all three pass is the task submitted.
        if (!client.isReady()) {
            acknowledgeListener.onAcknowledgePurchaseResponse(Results.DISCONNECTED);
        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.purchaseToken)) {
            BillingUtils.logWarning("BillingClient", "Please provide a valid purchase token.");
            acknowledgeListener.onAcknowledgePurchaseResponse(Results.INVALID_TOKEN);
        } else if (!client.version9Supported) {
            acknowledgeListener.onAcknowledgePurchaseResponse(Results.ACKNOWLEDGE_UNSUPPORTED);
        } else if (client.submitTask(new AcknowledgeTask(client, acknowledgePurchaseParams, acknowledgeListener), 30000L, new AcknowledgeTimeout(acknowledgeListener), client.getCallbackHandler()) == null) {
            acknowledgeListener.onAcknowledgePurchaseResponse(client.getUnavailableResult());
        }
    }

    /**
     * Starts a purchase for sku only when the client is ready and product details are cached;
     * otherwise it triggers the missing step and returns without buying.
     */
    public static void buySku(Activity activity, String sku){
        Log.d("BillingManager", "buySku: ");
        // ActivityResultCallback receives the activity and sku; this call ends once initialization
        // has been started.
        if(billingClient == null || !billingClient.isReady()){
            initClient(activity, new ActivityResultCallback(activity, sku));
        }else{
            // Product details load asynchronously; this call ends after asking for them.
            if(productDetailsList == null){
                loadProduct(activity, new ActivityResultCallbackAlt(activity, sku));
            }else{
                // Params are built for every cached product before its id is compared, so a
                // product with no one-time offer throws even when it is not the one requested.
                for (ProductInfo productDetails : productDetailsList) {
                    FlowParams.ProductParams.Builder paramsBuilder = new FlowParams.ProductParams.Builder();
                    paramsBuilder.productDetails = productDetails;
                    // With no one-time offer the offer token stays null, which makes the check
                    // below throw a NullPointerException.
                    if (productDetails.getOneTimeOffer() != null) {
                        paramsBuilder.offerToken = productDetails.getOneTimeOffer().offerToken;
                    }
                    if (paramsBuilder.productDetails == null) {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    if (paramsBuilder.offerToken == null) {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                    }
                    // The list always holds exactly one entry, so the type and package checks
                    // below compare a product only with itself.
                    List<FlowParams.ProductParams> productDetailsParamsList = Collections.singletonList(new FlowParams.ProductParams(paramsBuilder));
                    // The first product whose id exactly equals sku starts the flow, and the
                    // method then returns; later products are not visited.
                    if(productDetails.productId.equals(sku)){
                        ArrayList<FlowParams.ProductParams> paramsCopy = new ArrayList<>(productDetailsParamsList);
                        boolean hasProducts = !paramsCopy.isEmpty();
                        if (!hasProducts) {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        FlowParams.ProductParams firstParams = paramsCopy.get(0);
                        // Index 0 is the reference entry; any later entry must have the same
                        // product type unless it is play_pass_subs.
                        for (int i = 0; i < paramsCopy.size(); i++) {
                            FlowParams.ProductParams productParams = paramsCopy.get(i);
                            if (productParams == null) {
                                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                            }
                            if (i != 0) {
                                ProductInfo otherDetails = productParams.productDetails;
                                if (!otherDetails.productType.equals(firstParams.productDetails.productType) && !otherDetails.productType.equals("play_pass_subs")) {
                                    throw new IllegalArgumentException("All products should have same ProductType.");
                                }
                            }
                        }
                        // optString returns an empty string for a missing key, so products that
                        // all lack packageName count as matching.
                        String packageName = firstParams.productDetails.json.optString("packageName");
                        for (FlowParams.ProductParams productParams : paramsCopy) {
                            if (!firstParams.productDetails.productType.equals("play_pass_subs") && !productParams.productDetails.productType.equals("play_pass_subs")
                                    && !packageName.equals(productParams.productDetails.json.optString("packageName"))) {
                                throw new IllegalArgumentException("All products must have the same package name.");
                            }
                        }
                        FlowParams build = new FlowParams();
                        // True only when the first product's JSON has a non-empty packageName;
                        // that alone is enough to require extra-params support further down.
                        build.hasPackageName = hasProducts && !paramsCopy.get(0).productDetails.json.optString("packageName").isEmpty();
                        build.accountId = null;
                        build.profileId = null;
                        boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                        boolean hasExternalTransaction = !TextUtils.isEmpty(null);
                        if (hasOldPurchase && hasExternalTransaction) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        // Default update params: no old purchase token and proration mode 0, so
                        // neither key is added to the bundle later.
                        build.updateParams = new FlowParams.UpdateParams();
                        build.updateParams.oldPurchaseToken = null;
                        build.updateParams.prorationMode = 0;
                        build.skuDetailsList = new ArrayList<>();
                        build.personalizedOffer = false;
                        // The flow reads productParams from this FixedList copy, not from
                        // paramsCopy.
                        build.productParams = FixedList.copyOf(paramsCopy);
                        BillingConnection billingClient = BillingManager.billingClient;
                        FlowParams params = build;
                        Result result;
                        // Every early exit sets the result and reports it to the client
                        launchFlow: {
                            if (!billingClient.isReady()) {
                                result = Results.DISCONNECTED;
                                billingClient.reportResult(result);
                            }else{
                                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                                skuDetailsList.addAll(params.skuDetailsList);
                                FixedList productParamsList = params.productParams;
                                Iterator skuIterator = skuDetailsList.iterator();
                                SkuDetails skuDetails = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
                                Iterator productIterator = productParamsList.iterator();
                                FlowParams.ProductParams firstProduct = (FlowParams.ProductParams) (productIterator.hasNext() ? productIterator.next() : null);
                                if (skuDetails != null) {
                                    throw new NullPointerException();
                                }
                                ProductInfo firstDetails = firstProduct.productDetails;
                                String productId = firstDetails.productId;
                                String productType = firstDetails.productType;
                                // Checks run in order: subscription support, extra params,
                                // multi-item, then ProductDetails support; the first one that
                                // fails decides the result.
                                if (productType.equals("subs") && !billingClient.subscriptionsSupported) {
                                    BillingUtils.logWarning("BillingClient", "Current client doesn't support subscriptions.");
                                    result = Results.SUBSCRIPTIONS_UNSUPPORTED;
                                    billingClient.reportResult(result);
                                } else if ((params.accountId == null && params.profileId == null && params.updateParams.prorationMode == 0 && !params.hasPackageName && !params.personalizedOffer ? 0 : 1) != 0
                                        && !billingClient.extraParamsSupported) {
                                    BillingUtils.logWarning("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    result = Results.EXTRA_PARAMS_UNSUPPORTED;
                                    billingClient.reportResult(result);
                                } else if (skuDetailsList.size() > 1 && !billingClient.multiItemSupported) {
                                    BillingUtils.logWarning("BillingClient", "Current client doesn't support multi-item purchases.");
                                    result = Results.MULTI_ITEM_UNSUPPORTED;
                                    billingClient.reportResult(result);
                                } else if (!productParamsList.isEmpty() && !billingClient.productDetailsSupported) {
                                    BillingUtils.logWarning("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                    result = Results.PRODUCT_DETAILS_UNSUPPORTED;
                                    billingClient.reportResult(result);
                                } else {
                                    // Launch tasks run with the UI handler rather than the
                                    // callback handler used by the other queries.
                                    Handler handler = billingClient.uiHandler;
                                    Future future;
                                    // Clients with extra params get a LaunchFlowTask carrying a
                                    // filled bundle; other clients get a plain ClientTask in mode
                                    // 0 with only the product id and type.
                                    if (billingClient.extraParamsSupported) {
                                        boolean version9 = billingClient.version9Supported;
                                        boolean pendingPurchases = billingClient.pendingPurchasesEnabled;
                                        boolean alternativeBilling = billingClient.alternativeBillingEnabled;
                                        int count = BillingUtils.COUNT;
                                        Bundle bundle = new Bundle();
                                        // The bundle always carries the library version; each
                                        // optional key below is added only when its value is set.
                                        bundle.putString("playBillingLibraryVersion", billingClient.libraryVersion);
                                        int prorationMode = params.updateParams.prorationMode;
                                        if (prorationMode != 0) {
                                            bundle.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(params.accountId)) {
                                            bundle.putString("accountId", params.accountId);
                                        }
                                        if (!TextUtils.isEmpty(params.profileId)) {
                                            bundle.putString("obfuscatedProfileId", params.profileId);
                                        }
                                        if (params.personalizedOffer) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace", new ArrayList<String>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(params.updateParams.oldPurchaseToken)) {
                                            bundle.putString("oldSkuPurchaseToken", params.updateParams.oldPurchaseToken);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("originalExternalTransactionId", null);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // Pending purchases are flagged only when the client
                                        // supports version 9 and has pending purchases enabled.
                                        if (version9 && pendingPurchases) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (alternativeBilling) {
                                            bundle.putBoolean("enableAlternativeBilling", true);
                                        }
                                        if (!skuDetailsList.isEmpty()) {
                                            ArrayList<String> skuTokens = new ArrayList<>();
                                            Iterator skuDetailsIterator = skuDetailsList.iterator();
                                            if (skuDetailsIterator.hasNext()) {
                                                skuDetailsIterator.next();
                                                throw new NullPointerException();
                                            }
                                            if (!skuTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuTokens);
                                            }
                                            if (skuDetailsList.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                if (1 < skuDetailsList.size()) {
                                                    skuDetailsList.get(1);
                                                    throw new NullPointerException();
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            // For n product params the extra lists hold n-1
                                            // entries. Example with one product: offerTokens holds
                                            // its one token, additionalSkus stays empty and is not
                                            // added to the bundle.
                                            ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                            ArrayList<String> detailsTokens = new ArrayList<>();
                                            ArrayList<String> offerTokens = new ArrayList<>();
                                            ArrayList<String> docIds = new ArrayList<>();
                                            for (int i = 0; i < productParamsList.size(); i++) {
                                                FlowParams.ProductParams productParams = (FlowParams.ProductParams) productParamsList.get(i);
                                                ProductInfo info = productParams.productDetails;
                                                // detailsToken is read without a null check, so it
                                                // must be non-null; empty tokens are skipped.
                                                if (!info.detailsToken.isEmpty()) {
                                                    detailsTokens.add(info.detailsToken);
                                                }
                                                // The offer token is added for every product; it is
                                                // non-null, as buySku checked when building the
                                                // params.
                                                offerTokens.add(productParams.offerToken);
                                                String docId = info.serializedDocId;
                                                if (!TextUtils.isEmpty(docId)) {
                                                    docIds.add(docId);
                                                }
                                                // Index 0 is the primary item, passed separately as
                                                // productId; only later entries count as additional
                                                // skus.
                                                if (i > 0) {
                                                    additionalSkus.add(((FlowParams.ProductParams) productParamsList.get(i)).productDetails.productId);
                                                    additionalSkuTypes.add(((FlowParams.ProductParams) productParamsList.get(i)).productDetails.productType);
                                                }
                                            }
                                            // This key is always set in this branch, so the check
                                            // below always requires offerTokensSupported for
                                            // ProductDetails purchases.
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                            if (!detailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                            }
                                            if (!docIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // A client that cannot take offer tokens ends the flow
                                        // with OFFER_TOKEN_UNSUPPORTED before any task is
                                        // submitted.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.offerTokensSupported) {
                                            result = Results.OFFER_TOKEN_UNSUPPORTED;
                                            billingClient.reportResult(result);
                                            break launchFlow;
                                        }
                                        if (skuDetails != null) {
                                            throw new NullPointerException();
                                        }
                                        boolean hasSkuPackageName;
                                        // A non-empty package name is passed along and makes API
                                        // version 15 possible when version 17 is not chosen.
                                        if (!TextUtils.isEmpty(firstDetails.json.optString("packageName"))) {
                                            bundle.putString("skuPackageName", firstDetails.json.optString("packageName"));
                                            hasSkuPackageName = true;
                                        } else {
                                            hasSkuPackageName = false;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // A PROXY_PACKAGE extra on the launching activity's intent
                                        // is forwarded with that package's version name; an
                                        // unknown package is recorded as "package not found"
                                        // rather than failing.
                                        Intent intent = activity.getIntent();
                                        if (intent == null) {
                                            BillingUtils.logWarning("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                            String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", stringExtra);
                                            try {
                                                bundle.putString("proxyPackageVersion", billingClient.context.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e3) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // Picks the highest version the client and params allow.
                                        // Because the check above already rejected clients without
                                        // ProductDetails support when params exist, this path with
                                        // one product always picks 17.
                                        int apiVersion = billingClient.productDetailsSupported && !productParamsList.isEmpty() ? 17
                                                : billingClient.version15Supported && hasSkuPackageName ? 15
                                                : billingClient.version9Supported ? 9 : 6;
                                        // The task has a 5000 ms limit and no timeout callback;
                                        // the wait below enforces the same limit.
                                        future = billingClient.submitTask(new LaunchFlowTask(billingClient, apiVersion, productId, productType, params, bundle), 5000L, null, handler);
                                    } else {
                                        future = billingClient.submitTask(new ClientTask(billingClient, productId, productType, 0), 5000L, null, handler);
                                    }
                                    try {
                                        // Blocks the calling thread for up to 5 seconds waiting
                                        // for the buy bundle.
                                        Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        // A non-zero code from the bundle becomes a new Result
                                        // with that code and the bundle's debug message.
                                        int responseCode = BillingUtils.getResponseCode(buyBundle, "BillingClient");
                                        String debugMessage = BillingUtils.getDebugMessage(buyBundle, "BillingClient");
                                        if (responseCode != 0) {
                                            BillingUtils.logWarning("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            result = new Result();
                                            result.responseCode = responseCode;
                                            result.debugMessage = debugMessage;
                                            billingClient.reportResult(result);
                                            break launchFlow;
                                        }
                                        // ProxyBillingActivity is started with the BUY_INTENT from
                                        // the bundle; OK below only means the flow was launched,
                                        // and the purchase itself arrives later through
                                        // purchasesUpdatedListener.
                                        Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                                        intent2.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                        activity.startActivity(intent2);
                                    } catch (TimeoutException | CancellationException e4) {
                                        BillingUtils.logError("BillingClient", "Time out while launching billing flow. Try to reconnect", e4);
                                        result = Results.TIMED_OUT;
                                        billingClient.reportResult(result);
                                        break launchFlow;
                                    } catch (Exception e5) {
                                        BillingUtils.logError("BillingClient", "Exception while launching billing flow. Try to reconnect", e5);
                                        result = Results.DISCONNECTED;
                                        billingClient.reportResult(result);
                                        break launchFlow;
                                    }
                                    result = Results.OK;
                                }
                            }
                        }
                        // Java's definite-assignment rule guarantees that every path out of the
                        // labeled block has set result.
                        if(listener != null){
                            listener.onBuyFlowResult(result.responseCode);
                        }
                        return;
                    }
                }
                // No cached product matched sku, so the listener gets the local code -101.
                if(listener != null){
                    listener.onBuyFlowResult(-101);
                }
            }
        }
    }

    /**
     * Reports through the two callbacks whether a non-pending purchase whose first product id
     * equals sku exists, loading purchases first when the cache is null.
     */
    public static void checkPurchasedItem(Context context, String sku, SuccessCallback successCallback, ErrorCallback errorCallback){
        Log.d("BillingManager", "checkPurchasedItem: ");
        if(purchaseList == null){
            // Loading runs asynchronously, and neither callback is called by this invocation.
            loadPurchasedItems(context, new ContextResultCallback(context, sku, successCallback, errorCallback));
        }else{
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = purchaseList.get(i);
                // Pending purchases are neither acknowledged nor counted as owned.
                if (isPendingPurchase(purchase)) {
                    continue;
                }
                // Acknowledge purchases that are still pending acknowledgement
                if (!purchase.isAcknowledged()) {
                    // Each unacknowledged purchase examined before the match gets acknowledged;
                    // purchases after a match are not visited, so they are not acknowledged here.
                    acknowledgePurchase(purchase);
                }
                Log.d("BillingManager", "checkPurchasedItem: "+purchase.getProducts().size());
                // Only the first product id of each purchase is compared.
                if(purchase.getProducts().get(0).equals(sku)){
                    successCallback.onSuccess();
                    return;
                }
            }
            // Also reached when the cached list is empty: -103 means no matching non-pending
            // purchase.
            errorCallback.onError(-103);
        }
    }

    /**
     * Compares against the PENDING state constant; other states are treated as not pending.
     */
    private static boolean isPendingPurchase(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }

    /**
     * Consumes the first cached purchase whose first product id equals sku and reports the outcome
     * with its token through callback. Pending purchases are not skipped, and when nothing matches
     * the callback is never called.
     */
    public static void getPurchaseToken(Context context, String sku, ConsumeCallback callback){
        if(purchaseList == null){
            loadPurchasedItems(context, new ContextStringDelegate(context, sku, callback));
        }else{
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = purchaseList.get(i);
                if(purchase.getProducts().get(0).equals(sku)){
                    String purchaseToken = purchase.getPurchaseToken();
                    // A null token throws, the same rule acknowledgePurchase applies.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    ConsumeParams consumeParams = new ConsumeParams();
                    consumeParams.purchaseToken = purchaseToken;
                    BillingConnection client = billingClient;
                    if (!client.isReady()) {
                        callback.onConsumeResponse(Results.DISCONNECTED, consumeParams.purchaseToken);
                    } else {
                        // ClientTask mode 1 carries the consume params and callback; after 30000
                        // ms ConsumeTimeout reports to the same callback, and a null future is
                        // reported as the client's unavailable result.
                        if (client.submitTask(new ClientTask(client, consumeParams, callback, 1), 30000L, new ConsumeTimeout(consumeParams, callback), client.getCallbackHandler()) == null) {
                            callback.onConsumeResponse(client.getUnavailableResult(), consumeParams.purchaseToken);
                        }
                    }
                    // Stops at the first match, so a second purchase of the same sku is left
                    // alone.
                    return;
                }
            }
        }
    }

    /**
     * Looks up sku in the cached product details and reports the match with code 0, or null with
     * -102, initializing or loading first when needed.
     */
    public static void checkProduct(Context context, String sku, ProductCheckCallback callback){
        Log.d("BillingManager", "checkProduct: ");
        if(billingClient == null || !billingClient.isReady()){
            initClient(context, new ContextStringCallback(context, sku, callback));
        }else{
            if(productDetailsList == null){
                loadProduct(context, new ContextProductCheckDelegate(context, sku, callback));
            }else{
                for(int i=0; i<productDetailsList.size(); i++){
                    // The first product with an exactly equal id wins.
                    if(productDetailsList.get(i).productId.equals(sku)){
                        final ProductInfo productDetails = productDetailsList.get(i);
                        ((ProductCheckHandler) callback).onProductChecked(productDetails, 0);
                        return;
                    }
                }
                ((ProductCheckHandler) callback).onProductChecked(null, -102);
            }
        }
    }

    /**
     * Always builds a new BillingConnection and starts connecting; callback fires once setup
     * finishes, whether or not it succeeded.
     */
    public static void initClient(Context context, InitCallback callback){
        Log.d("BillingManager", "initClient:");
        final PurchasesListener purchasesUpdatedListener = BillingManager.purchasesUpdatedListener;
        // A null context throws before billingClient is replaced, so the previous client stays in
        // place.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The previous client reference is overwritten before the new connection has finished
        // setting up.
        billingClient = new BillingConnection(true, context, purchasesUpdatedListener);
        billingClient.startConnection(new SetupListener() {
            @Override
            public final void onSetupFinished(Result setupResult) {
                // The listener is told first, with the code and a success flag that is true only
                // for code 0; then the caller's callback gets the raw code.
                Log.d("BillingManager", "onBillingSetupFinished:"+(setupResult.responseCode == 0 ? "SUCCESS" : "FAIL"));
                if(listener != null){
                    listener.onSetupFinished(setupResult.responseCode, setupResult.responseCode == 0);
                }
                callback.onInitResult(setupResult.responseCode);
            }
        });
    }

    /**
     * Queries details for the single product remove_ads_watermark of type inapp and reports the
     * outcome through callback via ProductResultDelegate.
     */
    public static void loadProduct(Context context, ProductResultCallback callback){
        Log.d("BillingManager", "loadProduct: ");
        if(billingClient == null || !billingClient.isReady()){
            // RatePopupCallback receives the context and the original callback; this call ends
            // once initialization has been started.
            initClient(context, new RatePopupCallback(context, callback));
        }else{
            ProductQuery.Builder builder = new ProductQuery.Builder();
            ProductQuery.Product.Builder productBuilder = new ProductQuery.Product.Builder();
            productBuilder.productId = "remove_ads_watermark";
            productBuilder.productType = "inapp";
            List<ProductQuery.Product> list = Collections.singletonList(new ProductQuery.Product(productBuilder));
            if (list == null || list.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            } else {
                HashSet<String> hashSet = new HashSet<>();
                Iterator<ProductQuery.Product> it2 = list.iterator();
                while (it2.hasNext()) {
                    ProductQuery.Product product = it2.next();
                    // play_pass_subs is left out of the type set, so it may be mixed with any one
                    // other type.
                    if (!"play_pass_subs".equals(product.productType)) {
                        hashSet.add(product.productType);
                    }
                }
                // More than one distinct type among the remaining products throws; with a single
                // product the set holds one entry.
                if (hashSet.size() > 1) {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                } else {
                    builder.productList = FixedList.copyOf((List) list);
                    ProductQuery params = new ProductQuery(builder);
                    BillingConnection billingClient = BillingManager.billingClient;
                    // Every outcome below reaches the delegate, with an empty list on each failure
                    // path.
                    ProductResultDelegate listener = new ProductResultDelegate(callback);
                    if (!billingClient.isReady()) {
                        listener.onProductDetailsResponse(Results.DISCONNECTED, new ArrayList<>());
                    } else {
                        if(!billingClient.productDetailsSupported) {
                            BillingUtils.logWarning("BillingClient", "Querying product details is not supported.");
                            Result unsupported = Results.PRODUCT_DETAILS_UNSUPPORTED;
                            listener.onProductDetailsResponse(unsupported, new ArrayList<>());
                        } else {
                            // The query has a 30000 ms limit handled by ProductsTimeout; a null
                            // future means the task was not scheduled and is reported as the
                            // client's unavailable result.
                            if (billingClient.submitTask(new ProductQueryTask(billingClient, params, listener), 30000L, new ProductsTimeout(0, listener), billingClient.getCallbackHandler()) == null) {
                                Result unavailable = billingClient.getUnavailableResult();
                                listener.onProductDetailsResponse(unavailable, new ArrayList<>());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the client's inapp purchases and reports through PurchasedItemsDelegate, initializing
     * first when the client is not ready.
     */
    public static void loadPurchasedItems(Context context, PurchasedItemsCallback callback){
        Log.d("BillingManager", "loadPurchasedItems: ");
        if(billingClient == null || !billingClient.isReady()){
            initClient(context, new ContextDelegateCallback(context, callback));
        }else{
            final BillingConnection query_client = billingClient;
            PurchasedItemsDelegate callback1 = new PurchasedItemsDelegate(callback);
            if (!query_client.isReady()) {
                Result disconnected = Results.DISCONNECTED;
                FixedListIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                callback1.onPurchasesResponse(disconnected, SimpleFixedList.EMPTY);
            } else {
                if (TextUtils.isEmpty("inapp")) {
                    BillingUtils.logWarning("BillingClient", "Please provide a valid product type.");
                    Result invalidType = Results.INVALID_PRODUCT_TYPE;
                    FixedListIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                    callback1.onPurchasesResponse(invalidType, SimpleFixedList.EMPTY);
                } else {
                    // The query has a 30000 ms limit handled by PurchasesTimeout; a null future is
                    // reported as the client's unavailable result with an empty list.
                    if (query_client.submitTask(new PurchasesQueryTask(query_client, "inapp", callback1), 30000L, new PurchasesTimeout(0, callback1), query_client.getCallbackHandler()) == null) {
                        Result unavailable = query_client.getUnavailableResult();
                        FixedListIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                        callback1.onPurchasesResponse(unavailable, SimpleFixedList.EMPTY);
                    }
                }
            }
        }
    }

    /**
     * Receives the raw setup response code, where 0 means the connection is ready.
     */
    public interface InitCallback{
        void onInitResult(int responseCode);
    }

    public interface PurchasedItemsCallback{
        void onPurchasedItemsLoaded(int responseCode);
    }

    public interface ProductResultCallback {
        void onProductResult(int responseCode);
    }

    /**
     * Declares no methods; checkProduct casts the callback to ProductCheckHandler to report
     * results.
     */
    public interface ProductCheckCallback {
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface ErrorCallback {
        void onError(int responseCode);
    }

    /**
     * Single observer for purchase and setup events; this class calls only onPurchaseToken,
     * onPurchaseFailed, onBuyFlowResult and onSetupFinished.
     */
    public interface PurchaseListener {
        /**
         * Receives a purchase's first product id, not its purchase token.
         */
        void onPurchaseToken(String token);
        /**
         * Gets the update's response code; code 0 arrives here when an OK update carried no
         * purchases.
         */
        void onPurchaseFailed(int responseCode);
        /**
         * Gets the launch result code, or -101 when sku matched no cached product.
         */
        void onBuyFlowResult(int responseCode);
        void onConnectionChanged(int statCode, boolean success);
        void onDisconnected();
        /**
         * isSuccess is true exactly when responseCode is 0.
         */
        void onSetupFinished(int responseCode, boolean isSuccess);
        void onStateChanged(int statCode, boolean success);
    }
}
