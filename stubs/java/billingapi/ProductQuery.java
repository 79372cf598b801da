package billingapi;

import billinginternal.FixedList;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): a product details query (QueryProductDetailsParams) and its products.
 */
public class ProductQuery {
    public final FixedList<Product> productList;

    public ProductQuery(Builder builder) {
        productList = builder.productList;
    }

    public static class Builder {
        public FixedList productList;
    }

    public static class Product {
        public final String productId;
        public final String productType;

        public Product(Builder builder) {
            productId = builder.productId;
            productType = builder.productType;
        }

        public static class Builder {
            public String productId;
            public String productType;
        }
    }
}
