/*
 * Stand-in for the in-app billing helper (Google Play billing). It answers UNPAID, always:
 * setup succeeds (response 0), the inventory query succeeds with an empty inventory (no purchase,
 * no sku details), and every purchase flow fails with response 3 "Billing unavailable" and no
 * purchase. The inventory query fails (response 6) only when startSetup has not succeeded first.
 * Like the real helper, the setup and inventory results are posted to the main thread (under
 * Robolectric they arrive when the main looper idles) and nothing is delivered after dispose();
 * the purchase failure is delivered at once. No request leaves the device.
 */
package com.selnevio.lwp.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                setupDone = true;
                IabResult result = new IabResult(RESULT_OK, "Setup successful.");
                log("startSetup: " + result);
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final IabResult result;
        final Inventory inventory;
        if (setupDone) {
            result = new IabResult(RESULT_OK, "Inventory refresh successful.");
            inventory = new Inventory();
        } else {
            result = new IabResult(RESULT_ERROR, "IAB helper is not set up.");
            inventory = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                log("queryInventoryAsync: " + result);
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing unavailable");
        log("launchPurchaseFlow " + sku + ": " + result);
        listener.onIabPurchaseFinished(result, null);
    }

    // No purchase flow ever opens another activity, so no result is this helper's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    private void log(String message) {
        if (debugLog) {
            Log.d("IabHelper", message);
        }
    }
}
