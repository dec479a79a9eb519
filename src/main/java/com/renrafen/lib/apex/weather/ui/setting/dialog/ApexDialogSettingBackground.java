/*
 * Implements a custom AlertDialog for choosing the widget background. The constructor stores the
 * current background type. onCreate inflates the layout, finds the title and the two radio
 * buttons, checks the one that matches the type, and wires both rows. A title set before onCreate
 * is held in a field and applied there.
 */
package com.renrafen.lib.apex.weather.ui.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.widget.bg.WidgetBackgroundManager;

/**
 * Background picker with two options. Tapping a row stores type 1 (default) or 2 (location),
 * hands the row's position (0 or 1) to the callback, if one is set, and closes the dialog at once.
 */
public class ApexDialogSettingBackground extends AlertDialog {

    private TextView tv_title;
    private CharSequence title;
    private RadioButton radioBtnDefault,radioBtnLocation;
    /**
     * Holds a background type (1 or 2) as read from WidgetBackgroundManager, not a row position.
     * Any other value leaves both buttons unchecked.
     */
    private int checkedItem = 0;//选中的
    private Callback callback;

    /**
     * Only stores the type; views do not exist until onCreate.
     */
    public ApexDialogSettingBackground(@NonNull Context context,int checkedItem) {
        super(context);
        this.checkedItem = checkedItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apex_setting_background_dialog);
        tv_title = (TextView) findViewById(R.id.mSettingBackgroundDialogTitle);
        if (title != null) {
            tv_title.setText(title);
        }
        radioBtnDefault = (RadioButton) findViewById(R.id.mSettingBackgroundDialogRadioBtnDefault);
        radioBtnLocation = (RadioButton) findViewById(R.id.mSettingBackgroundDialogRadioBtnLocation);
        // Must come after both radio buttons are found, since initData checks one of them.
        initData();

        LinearLayout defaultLin = (LinearLayout) findViewById(R.id.mSettingBackgroundDialogLinDefault);
        LinearLayout locationLin = (LinearLayout) findViewById(R.id.mSettingBackgroundDialogLinLocation);
        defaultLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the other button explicitly so that only one shows as selected.
                if(radioBtnLocation.isChecked()){
                    radioBtnLocation.setChecked(false);
                }
                radioBtnDefault.setChecked(true);
                // The type is saved before the callback runs, so a callback sees the new value.
                WidgetBackgroundManager.getInstance().setBackgroundViewType(getContext(),1);
                if (callback != null) {
                    callback.dialog(ApexDialogSettingBackground.this, 0);
                }
                dismiss();
            }
        });

        locationLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(radioBtnDefault.isChecked()){
                    radioBtnDefault.setChecked(false);
                }
                radioBtnLocation.setChecked(true);
                WidgetBackgroundManager.getInstance().setBackgroundViewType(getContext(),2);
                if (callback != null) {
                    callback.dialog(ApexDialogSettingBackground.this, 1);
                }
                dismiss();
            }
        });
    }

    private void initData(){
        // Type 1 maps to the default button and type 2 to the location button, while the callback
        // reports positions 0 and 1 for the same rows.
        if (checkedItem == 1){
            radioBtnDefault.setChecked(true);
        } else if (checkedItem == 2){
            radioBtnLocation.setChecked(true);
        }
    }

    /**
     * 设置选择后的回调
     */
    public void setCallback(Callback callBack) {
        this.callback = callBack;
    }

    /**
     * tv_title is only assigned in onCreate, so a title set before then is kept and shown there.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        this.title = title;
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }


    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload, so the title is kept
        // until onCreate.
        setTitle(getContext().getResources().getText(titleId));
    }

    public interface Callback {
        void dialog(Dialog dialog, int position);
    }

}
