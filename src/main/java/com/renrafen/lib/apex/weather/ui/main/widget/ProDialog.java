package com.renrafen.lib.apex.weather.ui.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renrafen.lib.apex.weather.pro.IProActionListener;

/**
 * The pro offer as a dialog: a ProdialogView whose buttons go to the action listener.
 */
public class ProDialog extends Dialog {

    private final ProdialogView mContentView;

    public ProDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContentView = new ProdialogView(context);
        setContentView(mContentView);
    }

    public void setActionListener(IProActionListener listener) {
        mContentView.setActionListener(listener);
    }
}
