package com.renrafen.lib.basewidget.base;

/**
 * The view side of a screen's presenter contract.
 */
public interface BaseView {
}
