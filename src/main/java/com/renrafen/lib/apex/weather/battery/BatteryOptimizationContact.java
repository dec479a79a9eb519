/*
 * Declares the contract for the battery optimization prompt. The presenter decides whether to
 * offer the prompt and shows it, then takes the system dialog's result and reports it back to the
 * screen through the View callback.
 */
package com.renrafen.lib.apex.weather.battery;

import android.app.Activity;
import android.content.Context;

public interface BatteryOptimizationContact {

    interface View {
        void onBatterOptimizationDialogResult(boolean resultCode);
    }

    interface Presenter {
        void onAttach(View view);

        void onDetach();

        /**
         * 是否符合电池优化的条件（仅三星机型需要做电池优化）
         */
        boolean isFillRequirementsForBatteryOptimization(Context context);

        /**
         * 设置对话框回调结果
         */
        void setBatterOptimizationDialogResult(Context context, int requestCode, int resultCode);

        /**
         * 显示电池优化对话框
         * @param fromName 来源界面名称
         */
        void showBatterOptimization(Activity activity, String fromName);

    }

}
