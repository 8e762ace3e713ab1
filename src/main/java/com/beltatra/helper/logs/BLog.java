/*
 * Sends error messages to the Android log under the caller's tag.
 */
package com.beltatra.helper.logs;

import android.util.Log;

public class BLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
