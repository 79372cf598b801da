package app.billing;

import billingapi.ConsumeResponseListener;

/**
 * Receives the answer to consuming a purchase (the main screen's consume button).
 */
public interface ConsumeCallback extends ConsumeResponseListener {
}
