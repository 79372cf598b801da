package billingapi;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the product details query's time-out answer.
 */
public class ProductsTimeout implements Runnable {
    private final ProductDetailsResponseListener listener;

    public ProductsTimeout(int kind, ProductDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onProductDetailsResponse(Results.TIMED_OUT, new ArrayList<>());
    }
}
