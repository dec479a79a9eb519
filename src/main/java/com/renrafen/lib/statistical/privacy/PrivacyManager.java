package com.renrafen.lib.statistical.privacy;

import android.content.Context;

/**
 * The user's choice on the collection of their data for ads and analytics; until they refuse,
 * collection is authorised.
 */
public class PrivacyManager {

    private static final String SP_NAME = "_lib_privacy";
    private static final String USER_REFUSED = "user_refused_authorize_data_collection";

    private static final PrivacyManager sInstance = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(USER_REFUSED, false);
    }
}
