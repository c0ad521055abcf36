/*
 * Stand-in for the in-app billing library's purchase (see IabHelper). The stand-in answers unpaid,
 * so nothing ever creates one: the type is here because the app's listeners name it.
 */
package com.selnevio.lwp.iab;

public class Purchase {

    private final String sku;

    private Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
