/*
 * Callback interface with three click handlers, each receiving the View that was clicked.
 */
package com.renrafen.lib.apex.weather.pro;

import android.view.View;

public interface IProActionListener {
    void onLtClick(View view);

    void onSubClick(View view);

    void onCloseClick(View view);
}
