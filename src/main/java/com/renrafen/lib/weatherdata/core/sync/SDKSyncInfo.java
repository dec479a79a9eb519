package com.renrafen.lib.weatherdata.core.sync;

/**
 * An app of the sync group, known by its package.
 */
public class SDKSyncInfo {

    public String packageName;
    public long firstInstallTime;

    public SDKSyncInfo(String packageName, long firstInstallTime) {
        this.packageName = packageName;
        this.firstInstallTime = firstInstallTime;
    }

    @Override
    public String toString() {
        return packageName;
    }
}
