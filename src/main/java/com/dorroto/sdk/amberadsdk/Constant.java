package com.dorroto.sdk.amberadsdk;

/**
 * The ad SDK's shared values.
 */
public class Constant {

    /** The id of the view that wraps an ad's view. */
    public static final int WRAPPER_VIEW_ID = R.id.amber_ad_wrapper_view;
}
