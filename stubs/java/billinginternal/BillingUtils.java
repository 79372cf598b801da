package billinginternal;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's logging and store-answer reading helpers.
 */
public final class BillingUtils {
    /** Number of processors the client's pool may use. */
    public static final int COUNT = Runtime.getRuntime().availableProcessors();

    private BillingUtils() {
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /** The store's response code in a bundle: 6 (ERROR) without a bundle, OK without a code. */
    public static int getResponseCode(Bundle bundle, String tag) {
        if (bundle == null) {
            logWarning(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        logWarning(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }
}
