package com.renrafen.caiyun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrafen.caiyun.R;

/**
 * Asks which weather the user sees now, one of the feedback types; submit hands the chosen type
 * to the listener and closes.
 */
public class ApexCaiYunFeedBackDialog extends Dialog {

    private final ClickSubmitListener mListener;

    public ApexCaiYunFeedBackDialog(Context context, ClickSubmitListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_caiyun_feedback);
        final RadioGroup types = (RadioGroup) findViewById(R.id.rg_caiyun_feedback_types);
        for (String type : getContext().getResources().getStringArray(R.array.caiyun_feedback_types)) {
            RadioButton option = new RadioButton(getContext());
            option.setText(type);
            types.addView(option);
        }
        findViewById(R.id.tv_caiyun_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton chosen = (RadioButton) types.findViewById(types.getCheckedRadioButtonId());
                if (chosen != null) {
                    dismiss();
                    mListener.clickSubmit(chosen.getText().toString());
                }
            }
        });
    }

    public interface ClickSubmitListener {
        void clickSubmit(String weatherType);
    }
}
