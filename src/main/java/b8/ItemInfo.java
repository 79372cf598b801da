/*
 * A BillingManager success callback with an empty onSuccess, so a success changes nothing.
 */
package b8;

import app.callback.BillingManager;

/**
 * Success answer of the editor's purchase check: the item is bought, so nothing is shown.
 */
public final class ItemInfo implements BillingManager.SuccessCallback {
    @Override
    public void onSuccess() {
    }
}
