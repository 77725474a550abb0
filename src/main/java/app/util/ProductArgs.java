package app.util;

import android.os.Bundle;

/**
 * The product screen's argument: the product id that ProductListFragmentDirections puts under
 * "productId".
 */
public class ProductArgs {
    private final String productId;

    private ProductArgs(String productId) {
        this.productId = productId;
    }

    public static ProductArgs from(Bundle bundle) {
        // Lets the bundle resolve app classes when it is unparcelled.
        bundle.setClassLoader(ProductArgs.class.getClassLoader());
        // A missing key gives a null id; nothing is thrown.
        return new ProductArgs(bundle.getString("productId"));
    }

    public String getProductId() {
        return productId;
    }
}
