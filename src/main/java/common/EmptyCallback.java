/*
 * A BillingManager.ErrorCallback whose onError ignores the response code, so a failure gets no
 * answer.
 */
package common;

import app.callback.BillingManager;

/**
 * Error callback that ignores the error: used where a failed check needs no answer.
 */
public final class EmptyCallback implements BillingManager.ErrorCallback {
    @Override
    public void onError(int responseCode) {
    }
}
