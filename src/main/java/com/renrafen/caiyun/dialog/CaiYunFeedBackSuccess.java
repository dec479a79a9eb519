package com.renrafen.caiyun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.renrafen.caiyun.R;

/**
 * Thanks the user once the weather feedback is sent.
 */
public class CaiYunFeedBackSuccess extends Dialog {

    public CaiYunFeedBackSuccess(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_caiyun_feedback_success);
    }
}
