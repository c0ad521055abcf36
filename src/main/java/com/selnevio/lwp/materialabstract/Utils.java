package com.selnevio.lwp.materialabstract;

import android.util.Log;

/**
 * Logging and formatting helpers. Messages go to the log under Constants.LOG_TAG, and only when
 * Constants.LOG_ENABLED is set.
 */
public class Utils {

    public static void d(String message) {
        if (Constants.LOG_ENABLED) {
            Log.d(Constants.LOG_TAG, message);
        }
    }

    public static void e(String message) {
        if (Constants.LOG_ENABLED) {
            Log.e(Constants.LOG_TAG, message);
        }
    }

    /**
     * A colour as "#AARRGGBB", for example -1 gives "#FFFFFFFF".
     */
    public static String hex(int color) {
        return String.format("#%08X", color);
    }
}
