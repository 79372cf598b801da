/*
 * Both the static helper and the acknowledgement callback only write through
 * Logger.LogHelper.logInfo; nothing else is done with the result.
 */
package com.google.android.gms.internal.ads;

import app.editor.tasks.Logger;

import billingapi.AcknowledgeListener;
import billingapi.Result;

/**
 * The app's small log helper (kept under the name its callers use), also the listener BillingManager
 * gives to a purchase acknowledgement: it logs the answer.
 */
public final class my1 implements AcknowledgeListener {

    /** Logs a message followed by a number under the tag. */
    public static void c(String message, int value, String tag) {
        // The number is appended with no separator: c("count: ", 3, tag) logs "count: 3".
        Logger.LogHelper.INSTANCE.logInfo(tag, message + value);
    }

    @Override
    public void onAcknowledgePurchaseResponse(Result result) {
        // Only the response code goes into the log, not any other part of the result.
        Logger.LogHelper.INSTANCE.logInfo("BillingManager", "onAcknowledgePurchaseResponse: " + result.responseCode);
    }
}
