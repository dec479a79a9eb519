package com.renrafen.lib.basewidget.base;

/**
 * The presenter side of a screen's contract: the screen attaches itself when created and detaches
 * when destroyed.
 */
public interface BasePresenter<V extends BaseView> {

    void onAttach(V view);

    void onDetach();
}
