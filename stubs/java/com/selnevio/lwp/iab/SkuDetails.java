/*
 * Stand-in for the in-app billing library's product details (see IabHelper). The stand-in's
 * inventory holds none, so nothing ever creates one: the type is here because the app names it.
 */
package com.selnevio.lwp.iab;

public class SkuDetails {

    private final String title;
    private final String price;

    private SkuDetails(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
