/*
 * Presenter that decides whether to show the battery optimization prompt, shows it, and records
 * the outcome. A screen attaches itself with onAttach and checks
 * isFillRequirementsForBatteryOptimization before calling showBatterOptimization. It then passes
 * its activity result to setBatterOptimizationDialogResult, which answers through the attached
 * view; onDetach clears that view.
 */
package com.renrafen.lib.apex.weather.battery;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renrafen.lib.apex.weather.battery.dialog.BatteryOptimizationDialog;
import com.renrafen.lib.apex.weather.data.local.BatteryOptimizationPreference;
import com.renrafen.lib.apex.weather.utils.BatteryUtils;
import com.renrafen.lib.apex.weather.utils.MobileTypeUtils;
import com.renrafen.lib.statistical.StatisticalManager;

public class BatteryOptimizationPresenter implements BatteryOptimizationContact.Presenter{

    /**
     * Set by onAttach and cleared by onDetach; setBatterOptimizationDialogResult calls through it,
     * so results must arrive while a view is attached.
     */
    public BatteryOptimizationContact.View mView = null;

    @Override
    public boolean isFillRequirementsForBatteryOptimization(Context context) {
        // True only when the base checks pass, the device type string equals the literal below,
        // and the stored allow flag is not yet set.
        return (BatteryUtils.isFillBaseRequirementsForBatteryOptimization(context) &&
				MobileTypeUtils.getMobileType().equals("samsung")
                && !BatteryOptimizationPreference.isAllowIgnoreBatteryOptimization(context));
    }


    @Override
    public void onAttach(@NonNull BatteryOptimizationContact.View view) {
        this.mView = view;
    }

    @Override
    public void onDetach() {
        mView = null;
    }

    @Override
    public void setBatterOptimizationDialogResult(Context context, int requestCode, int resultCode) {
       // Results for any other request code are ignored, so unrelated activity results can be
       // passed in freely.
       if (requestCode == 564) {
           mView.onBatterOptimizationDialogResult(resultCode == Activity.RESULT_OK);
           if (resultCode != Activity.RESULT_OK) {
               StatisticalManager.getInstance().sendEvent(context, 4, "test_white_system_deny");
           } else {
               // Saving the allow flag makes isFillRequirementsForBatteryOptimization return
               // false, so the prompt is not offered again.
               BatteryOptimizationPreference.saveAllowIgnoreBatteryOptimization(context, true);
               StatisticalManager.getInstance().sendEvent(context, 4, "test_white_system_agree");
           }
       }
    }

    @Override
    public void showBatterOptimization(Activity activity, String fromName) {
        StatisticalManager.getInstance().sendEvent(activity, 4, "test_white_guide_show", fromName);
        new BatteryOptimizationDialog(activity, fromName).show();
    }

}
