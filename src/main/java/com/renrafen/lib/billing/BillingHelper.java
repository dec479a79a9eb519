package com.renrafen.lib.billing;

import android.content.Context;

/**
 * Reads another package's stored billing state when it has no billing provider.
 */
class BillingHelper {

    static boolean isFunctionSupported(Context context, String packageName, String functionName) {
        try {
            Context other = context.createPackageContext(packageName, 0);
            return new BillingDb(other).isFunctionSpport(functionName);
        } catch (Exception e) {
            return false;
        }
    }
}
