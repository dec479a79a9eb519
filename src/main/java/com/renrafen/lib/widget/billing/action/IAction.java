/*
 * Minimal command interface with one method that takes no arguments and returns nothing.
 */
package com.renrafen.lib.widget.billing.action;

public interface IAction {

    void action();
}
