package com.renrafen.lib.widget.screensaver.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screen saver's stored choices and states.
 */
public class SSPerference {
    private static final String NAME = "screen_saver_preference";
    private static final String KEY_ALL_FUNCTION = "all_function_open";
    private static final String KEY_SCREEN_SAVER = "screen_saver_open";
    private static final String KEY_INDICATE = "screen_saver_indicate_open";
    private static final String KEY_CONTENT_CHOICE = "current_content_choice";
    private static final String KEY_VOICE = "voice_choice";
    private static final String KEY_FOREGROUND = "is_foreground";
    private static final String KEY_GUIDE_SHOW_TIMES = "guide_show_times";

    private final SharedPreferences mPreferences;

    public SSPerference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void onSaveAllFunctionStatus(boolean open) {
        mPreferences.edit().putBoolean(KEY_ALL_FUNCTION, open).apply();
    }

    public boolean onReadAllFunctionStatus() {
        return mPreferences.getBoolean(KEY_ALL_FUNCTION, true);
    }

    public void onSaveScreenSaverOpenStatus(boolean open) {
        mPreferences.edit().putBoolean(KEY_SCREEN_SAVER, open).apply();
    }

    public boolean onReadScreenSaverOpenStatus() {
        return mPreferences.getBoolean(KEY_SCREEN_SAVER, false);
    }

    public void onSaveIndicateOpen(boolean open) {
        mPreferences.edit().putBoolean(KEY_INDICATE, open).apply();
    }

    public boolean onReadIndicateOpen() {
        return mPreferences.getBoolean(KEY_INDICATE, true);
    }

    public void onSaveCurrentContentChoice(int choice) {
        mPreferences.edit().putInt(KEY_CONTENT_CHOICE, choice).apply();
    }

    public int onReadCurrentContentChoice() {
        return mPreferences.getInt(KEY_CONTENT_CHOICE, 0);
    }

    public void onSaveVoiceChoice(boolean on) {
        mPreferences.edit().putBoolean(KEY_VOICE, on).apply();
    }

    public boolean onReadVoiceChoice() {
        return mPreferences.getBoolean(KEY_VOICE, true);
    }

    public void setSSIsForground(boolean foreground) {
        mPreferences.edit().putBoolean(KEY_FOREGROUND, foreground).apply();
    }

    public void onSaveGuideShowTimes(int times) {
        mPreferences.edit().putInt(KEY_GUIDE_SHOW_TIMES, times).apply();
    }

    public int onReadGuideShowTimes() {
        return mPreferences.getInt(KEY_GUIDE_SHOW_TIMES, 0);
    }
}
