package billingapi;

import java.util.List;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): receives the product details of a query (ProductDetailsResponseListener).
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(Result billingResult, List<ProductInfo> productDetailsList);
}
