/*
 * Navigation drawer header that restyles the inherited LeftDrawerHeaderView layout for this theme.
 * Every constructor runs init after the superclass constructor, so the lookups in init rely on
 * that layout already holding the app name, news, help and icon views. init shows the news entry
 * and wires it to NewsActivity, hides help, sizes the title block and swaps in this theme's icons.
 * The overrides supply the title background, the icon tint colour, and whether the pro upsell
 * appears, which is decided through AmberBillingManager.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.basewidget.NewsActivity;
import com.renrafen.lib.basewidget.customview.LeftDrawerHeaderView;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.billing.AmberBillingManager;

import java.util.List;

public class ApexDrawerHeaderView extends LeftDrawerHeaderView {
    public ApexDrawerHeaderView(Context context) {
        super(context);

        init(context);
    }

    public ApexDrawerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ApexDrawerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * context is final because the news click listener captures it to start NewsActivity.
     */
    private void init(final Context context) {
        TextView appName = (TextView) findViewById(R.id.left_app_name);

        LinearLayout news_layout = (LinearLayout) findViewById(R.id.news_layout);
        news_layout.setVisibility(View.VISIBLE);
        news_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsActivity.start(context);
            }
        });

        findViewById(R.id.help_layout).setVisibility(GONE);

        // Top padding is the status bar height on API 21 and later, and zero below that, keeping
        // the title text clear of the status bar area.
        int stateBarHeight = 0 ;
        if(Build.VERSION.SDK_INT >= 21) {
            stateBarHeight = ToolUtils.getStatusBarHeight(getContext());
        }
        // The title block is 180dp tall, with its text vertically centred and a 16dp left inset.
        // The status bar padding pushes the centred text down by that height.
        appName.setHeight(ToolUtils.dp2px(context, 180));
        appName.setGravity(Gravity.CENTER_VERTICAL);
        appName.setPadding(ToolUtils.dp2px(context, 16) , stateBarHeight,0,0);
        // sans-serif-medium at normal style gives the medium-weight system font.
        Typeface type = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        appName.setTypeface(type);
        ImageView cityIcon = (ImageView) findViewById(R.id.city_icon);
        cityIcon.setImageResource(R.drawable.ic_edit);

        ImageView customizeIcon = (ImageView) findViewById(R.id.customize_icon);
        customizeIcon.setImageResource(R.drawable.ic_shop);

        ImageView settingIcon = (ImageView) findViewById(R.id.setting_icon);
        settingIcon.setImageResource(R.drawable.ic_setting);
    }

    @Override
    public int getLeftTopAppTextBack() {
        return R.drawable.apex_left_background;
    }

    @Override
    public int getLeftIconTintColor() {
        return getResources().getColor(R.color.apex_theme_color);
    }

    @Override
    public List<CityWeather> getAllCityWeathers() {
        return null;
    }
    /**
     * The pro entry is shown only while the user does not have pro.
     */
    @Override
    public boolean needShowPro() {
        return !AmberBillingManager.getInstance(getContext()).isPro();
    }

}
