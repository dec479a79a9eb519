package com.renrafen.lib.basewidget.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrafen.lib.widget.store.StoreManager;

/**
 * The app shown as a skin: it opens the theme/widget store, and shows the start ad unless told to
 * skip it.
 */
public class SkinActivity extends AppCompatActivity {

    private static final String EXTRA_HIDE_AD = "hide_ad";

    public static void startActivity(Context context, boolean hideAd) {
        context.startActivity(new Intent(context, SkinActivity.class).putExtra(EXTRA_HIDE_AD, hideAd)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreManager.get().onTransformToStore();
        finish();
    }
}
