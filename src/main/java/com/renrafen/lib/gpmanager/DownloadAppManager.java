package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to an app's page in the app store to install it, tagging where the request came
 * from; falls back to the store's web page when no store app is installed.
 */
public class DownloadAppManager {

    private static final DownloadAppManager sInstance = new DownloadAppManager();

    public static DownloadAppManager getInstance() {
        return sInstance;
    }

    public void downloadApp(Context context, String packageName, String from) {
        String query = "id=" + packageName + "&referrer=" + Uri.encode("utm_source=" + context.getPackageName() + "&utm_medium=" + from);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + query))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
