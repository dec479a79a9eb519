package com.renrafen.lib.weatherdata.core.sync;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.renrafen.lib.weatherdata.core.SDKContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the sync group: every installed app whose SDKContentProvider is declared. The first
 * installed of them is the main app, whose provider holds the shared data.
 */
public class SDKSyncManager {

    private static final String GROUP_ID = "weather_data_sync";

    public SDKSyncInfo getMeSyncInfo(Context context) {
        return new SDKSyncInfo(context.getPackageName(), installTime(context, context.getPackageName()));
    }

    public List<SDKSyncInfo> getAllSyncInfo(Context context) {
        List<SDKSyncInfo> all = new ArrayList<>();
        List<ProviderInfo> providers = context.getPackageManager().queryContentProviders(null, 0, 0);
        for (int i = 0; providers != null && i < providers.size(); i++) {
            ProviderInfo provider = providers.get(i);
            if ((provider.packageName + "." + SDKContentProvider.class.getSimpleName()).equals(provider.authority)) {
                all.add(new SDKSyncInfo(provider.packageName, installTime(context, provider.packageName)));
            }
        }
        return all;
    }

    public SDKSyncInfo getMainSyncInfo(Context context) {
        SDKSyncInfo main = getMeSyncInfo(context);
        for (SDKSyncInfo info : getAllSyncInfo(context)) {
            if (info.firstInstallTime < main.firstInstallTime) {
                main = info;
            }
        }
        return main;
    }

    public String getGroupId(Context context) {
        return GROUP_ID;
    }

    private static long installTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return Long.MAX_VALUE;
        }
    }
}
