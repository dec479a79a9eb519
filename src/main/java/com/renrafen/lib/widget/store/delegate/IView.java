package com.renrafen.lib.widget.store.delegate;

/**
 * A configured part of the store screen with a background.
 */
public interface IView {

    enum IVIEW_BG_TYPE {TYPE_DRAWABLE, TYPE_COLOR}

    int getBackgroundResource();

}
