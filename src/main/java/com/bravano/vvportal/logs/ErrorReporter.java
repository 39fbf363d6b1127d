/*
 * Logs any throwable at error level under the ErrorReporter tag, which is where the tests look for
 * it.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Throwable throwable) {
        Log.e(TAG, "Unexpected error", throwable);
    }
}
