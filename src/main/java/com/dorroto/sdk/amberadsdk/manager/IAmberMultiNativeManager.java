package com.dorroto.sdk.amberadsdk.manager;

import android.view.ViewGroup;

/**
 * A multi-native unit's load as its listener sees it.
 */
public interface IAmberMultiNativeManager {

    /** Reserves the ad's place in the layout while the ad loads. */
    void addSpaceViewToAdLayout(ViewGroup adLayout);
}
