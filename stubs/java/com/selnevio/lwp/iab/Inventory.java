/*
 * Stand-in for the in-app billing library's inventory (see IabHelper). It answers unpaid: it holds
 * no purchase and no sku details, so both look-ups return null.
 */
package com.selnevio.lwp.iab;

public class Inventory {

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
