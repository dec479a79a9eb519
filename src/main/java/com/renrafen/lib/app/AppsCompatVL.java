/*
 * Lists launchable apps through LauncherApps for every user profile and reports each package name
 * to the base class with onAppAdd. The constructor fetches the package manager, the user manager
 * and the launcher-apps service, and throws NullPointerException if any of them or the profile
 * list is null. It then registers a callback that forwards package removal, addition and change
 * events to onAppRemove, onAppAdd and onAppUpdate. onFindPackageInfoList runs a full scan over the
 * profile list captured when the object was built.
 */
package com.renrafen.lib.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class AppsCompatVL extends AppsCompat {
    private Context mContext;
    private PackageManager mPm;
    private UserManager mUserManager;
    private LauncherApps mLauncherApps;
    private List<UserHandle> mUsers;

    AppsCompatVL(Context context) throws NullPointerException {
        super(context);

        mContext = context;
        mPm = mContext.getPackageManager();
        mUserManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        mLauncherApps = (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);

        if (mPm == null || mUserManager == null || mLauncherApps == null) {
            throw new NullPointerException("初始化异常");
        }

        // The profile list is read once here; profiles added later are not scanned by
        // onFindPackageInfoList.
        mUsers = mUserManager.getUserProfiles();
        if (mUsers == null) {
            throw new NullPointerException("users 为空");
        }

        // Every forwarded event passes null instead of the user handle, so the base class cannot
        // tell profiles apart. Bulk availability and unavailability events are ignored.
        mLauncherApps.registerCallback(new LauncherApps.Callback() {
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                onAppRemove(packageName, null);
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                onAppAdd(packageName, null);
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
                onAppUpdate(packageName, null);
            }

            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {

            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {

            }
        });
    }

    @Override
    protected void onFindPackageInfoList() {
        List<LauncherActivityInfo> apps = null;
        for (UserHandle user : mUsers) {
            try {
                // Passing null as the package name asks for launcher activities of every package
                // in this profile; an exception is only logged.
                apps = mLauncherApps.getActivityList(null, user);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (apps == null || apps.isEmpty()) {
                continue;
            }

            for (LauncherActivityInfo appinfo : apps) {
                if (appinfo == null) {
                    continue;
                }

                ComponentName componentName = appinfo.getComponentName();
                if (componentName == null) {
                    continue;
                }

                String packageName = componentName.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }

                // A package with several launcher activities is reported once per activity, so
                // onAppAdd can receive the same name more than once in one scan.
                onAppAdd(packageName, null);
            }
        }
    }
}
