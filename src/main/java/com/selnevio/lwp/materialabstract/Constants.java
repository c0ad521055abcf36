/*
 * Holds the app-wide constants: the log tag, the preferences file name, the store rating URI,
 * feature flags, billing values, the splash fade-out time in milliseconds and the fragment
 * container view id.
 */
package com.selnevio.lwp.materialabstract;

public class Constants {

    public static final String LOG_TAG = "LCM";
    public static final String PREFERENCES_FILE = "LWP";
    public static final String RATE_URL = "market://details?id=com.selnevio.lwp.materialabstract";

    /**
     * These static final booleans are compile-time constants, so code that checks them is fixed
     * when it is compiled and cannot be changed at run time.
     */
    public static final boolean ENABLE_DEV_MODE = false;
    public static final boolean SHOW_ADV_ALWAYS = false;
    public static final boolean ENABLE_PRESS = false;
    public static final boolean LOG_ENABLED = false;
    public static final int NUM_MAX_SHOW_PREFERENCES = 10;
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static final int RC_REQUEST = 10001;  // request code
    public static final String SKU_PREMIUM = "premium";
    /** Splashscreen fade out duration **/

    public static final int SPLASHSCREEN_FADEOUT = 500;
    
    /** FRAGMENT CONTAINER RESOURCE ID **/

    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
}
