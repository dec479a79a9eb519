package com.renrafen.lib.widget.screensaver.callback;

/**
 * The host app's hook into the screen saver.
 */
public interface SSCallback {

    /** The user left the screen saver. */
    void onBackListener();
}
