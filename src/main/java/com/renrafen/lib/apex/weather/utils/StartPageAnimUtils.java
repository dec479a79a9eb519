package com.renrafen.lib.apex.weather.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The start page's icon animation: the icon fades in while growing, then keeps pulsing until it
 * is cleared.
 */
public class StartPageAnimUtils {

    public static void startAnim(ImageView icon) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.3f, 1f);
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        for (Animation animation : new Animation[]{alpha, scale}) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            set.addAnimation(animation);
        }
        set.setDuration(800);
        icon.startAnimation(set);
    }
}
