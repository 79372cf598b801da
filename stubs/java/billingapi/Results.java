package billingapi;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's fixed results (BillingResponseCode values with their messages).
 */
public final class Results {
    public static final int CODE_OK = 0;
    public static final int CODE_BILLING_UNAVAILABLE = 3;
    public static final int CODE_DEVELOPER_ERROR = 5;
    public static final int CODE_ITEM_NOT_OWNED = 8;

    public static final Result OK = new Result(CODE_OK, "");
    public static final Result DISCONNECTED = new Result(-1, "Service connection is disconnected.");
    public static final Result TIMED_OUT = new Result(-3, "Timeout communicating with service.");
    public static final Result BILLING_UNAVAILABLE = new Result(CODE_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    public static final Result INVALID_TOKEN = new Result(CODE_DEVELOPER_ERROR, "Invalid purchase token.");
    public static final Result INVALID_PRODUCT_TYPE = new Result(CODE_DEVELOPER_ERROR, "Invalid product type.");
    public static final Result ACKNOWLEDGE_UNSUPPORTED = new Result(-2, "Client does not support acknowledge purchase.");
    public static final Result SUBSCRIPTIONS_UNSUPPORTED = new Result(-2, "Client does not support subscriptions.");
    public static final Result EXTRA_PARAMS_UNSUPPORTED = new Result(-2, "Client does not support extra params.");
    public static final Result MULTI_ITEM_UNSUPPORTED = new Result(-2, "Client does not support multi-item purchases.");
    public static final Result PRODUCT_DETAILS_UNSUPPORTED = new Result(-2, "Client does not support ProductDetails.");
    public static final Result OFFER_TOKEN_UNSUPPORTED = new Result(-2, "Client does not support offer_id_token.");
    public static final Result ITEM_NOT_OWNED = new Result(CODE_ITEM_NOT_OWNED, "Item not owned.");

    private Results() {
    }
}
