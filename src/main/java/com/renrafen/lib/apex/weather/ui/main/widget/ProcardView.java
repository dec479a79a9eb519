/*
 * Shows an upgrade card inside the weather card list, with buttons to close it, to subscribe and
 * to buy lifetime access, each forwarding its click to an IProActionListener set through
 * setAction. Setup finds the views, sets the subscribe button's look from the current subscription
 * status and fills in the lifetime price from AmberBillingManager. While attached to a window, the
 * card listens on the default EventBus for billing responses and refreshes the price each time one
 * arrives, because the local price may not be known yet when the card is first built.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.pro.IProView;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.bean.SkuData;
import com.renrafen.lib.widget.billing.bean.eventmsg.BillingAsyncRespnoseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProcardView extends WeatherCardView implements IProView {

    /**
     * SKU id passed to AmberBillingManager to look up the localized lifetime price.
     */
    public static final String SKU_LIFE_TIME = "lifetime";

    /**
     * Receives the three button clicks; until setAction is called it stays null and clicks do
     * nothing.
     */
    private IProActionListener mActtion;
    private ImageView iv_close;
    private LinearLayout ll_lt;
    private TextView tv_price;
    private TextView tv_sub;

    public ProcardView(Context context) {
        super(context);
    }

    public ProcardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setUpView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // Each of the three click handlers checks the listener at click time, so a listener set
        // after setup still takes effect.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActtion != null) {
                    mActtion.onCloseClick(v);
                }
            }
        });

        tv_sub = (TextView) findViewById(R.id.tv_sub);
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActtion != null) {
                    mActtion.onSubClick(v);
                }
            }
        });
        // Runs only after tv_sub is assigned, since it dereferences it; the subscription status is
        // read once here and is not refreshed by billing events.
        setSubscribeStatus();
        
        tv_price = (TextView) findViewById(R.id.tv_price);
        setLtPrice();
        ll_lt = (LinearLayout) findViewById(R.id.ll_lt);
        ll_lt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActtion != null) {
                    mActtion.onLtClick(v);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach, so only attached cards get billing
        // events and the bus drops its reference to a detached card.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the TextView update in setLtPrice runs on the UI thread
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseGotten(BillingAsyncRespnoseEvent event) {
        setLtPrice();
    }
    
    private void setSubscribeStatus(){
        // Subscribed users get the owned background and label; everyone else gets the free trial
        // look.
        tv_sub.setBackgroundResource(isSubscribedUser() ? com.renrafen.lib.apex.R.drawable.bg_sub_own : com.renrafen.lib.apex.R.drawable.bg_sub);
        tv_sub.setText(isSubscribedUser() ? com.renrafen.lib.apex.R.string.sub_own : com.renrafen.lib.apex.R.string.sub_free_trial);
    }

    private void setLtPrice() {
        // If the price view is missing, or the billing manager returns a null or empty price, the
        // layout's existing text stays; a later billing response tries again.
        if (tv_price != null) {
            String price = AmberBillingManager.getInstance(mContext).getLocalPrice(SKU_LIFE_TIME);
            if (!TextUtils.isEmpty(price)) {
                tv_price.setText(price);
            }
        }
    }

    @Override
    public void fillData(CityWeather data) {

    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_card_pro;
    }

    public void setAction(IProActionListener action) {
        mActtion = action;
    }

    @Override
    public ViewType getType() {
        return ViewType.CARD;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SkuData getSkuData() {
        // This card supplies no SKU data, so callers always get null.
        return null;
    }

    @Override
    public boolean isLifeTimeUser() {
        return AmberBillingManager.getInstance(mContext).isLifeTime();
    }
    
    @Override
    public boolean isSubscribedUser() {
        return AmberBillingManager.getInstance(mContext).isSubscribed();
    }
}
