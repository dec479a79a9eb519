package com.renrafen.lib.basewidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renrafen.lib.basewidget.R;

/**
 * Shown while a city search runs. Cancelling it (back or a tap outside) tells the listener, which
 * drops the search.
 */
public class SearchingCityDialog extends Dialog {

    private CancelListener mListener;

    public SearchingCityDialog(Context context) {
        super(context);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.dialogCancel();
                }
            }
        });
    }

    public void setListener(CancelListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_searching_city);
    }

    public interface CancelListener {
        void dialogCancel();
    }
}
