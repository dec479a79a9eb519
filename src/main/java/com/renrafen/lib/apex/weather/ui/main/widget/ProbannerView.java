/*
 * A banner that offers a paid upgrade. It has a subscribe button whose text shows whether the user
 * already subscribes, and a lifetime-purchase area that shows the local lifetime price. Both areas
 * forward their clicks to an IProActionListener. init inflates the layout into this view and reads
 * state and price from AmberBillingManager. While attached to a window, the view is registered on
 * the default EventBus and reloads the lifetime price on each BillingAsyncRespnoseEvent. The
 * subscribe text is only set during init.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.pro.IProView;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.bean.SkuData;
import com.renrafen.lib.widget.billing.bean.eventmsg.BillingAsyncRespnoseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProbannerView extends ConstraintLayout implements IProView{

    /**
     * SKU id used to look up the lifetime price.
     */
    public static final String SKU_LIFE_TIME = "lifetime";

    private Context mContext;
    private TextView tv_price;
    private IProActionListener mActionListener;
    private TextView tv_subscribe;

    public ProbannerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor sets the listener before init. With the other constructors, clicks do
     * nothing until setActionListener is called.
     */
    public ProbannerView(Context context, IProActionListener listener) {
        super(context);
        this.mActionListener = listener;
        init(context);
    }

    public ProbannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setActionListener(IProActionListener listener){
        this.mActionListener = listener;
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout to the banner, and the returned view is
        // the banner itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_banner_pro,this);
        tv_subscribe = (TextView)inflate.findViewById(R.id.tv_sub);
        tv_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionListener != null){
                    mActionListener.onSubClick(v);
                }
            }
        });
        // Set once here and not refreshed by billing events, so a later purchase is not shown
        // until a new banner is built.
        setSubscribeStatus();
        inflate.findViewById(R.id.ll_lt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionListener != null){
                    mActionListener.onLtClick(v);
                }
            }
        });
        tv_price = (TextView) inflate.findViewById(R.id.tv_price);
        // Must follow the tv_price lookup; setLtPrice skips the work while the field is still
        // null.
        setLtPrice();
    }

    private void setSubscribeStatus(){
        if(isSubscribedUser()){
            tv_subscribe.setText(R.string.sub_own);
        }else{
            tv_subscribe.setText(R.string.sub_free_trial);
        }
    }

    private void setLtPrice(){
        if(tv_price != null){
            String localPrice = AmberBillingManager.getInstance(mContext).getLocalPrice(SKU_LIFE_TIME);
            // An empty or missing price leaves the layout's default text; a later billing event
            // can fill it in.
            if(!TextUtils.isEmpty(localPrice)){
                tv_price.setText(localPrice);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so billing events reach the banner only while
        // it is on screen, and the bus drops it after detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so setLtPrice can update the TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseGotten(BillingAsyncRespnoseEvent billingAsyncRespnoseEvent){
        setLtPrice();
    }

    @Override
    public ViewType getType() {
        return ViewType.BANNER;
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isLifeTimeUser() {
        return AmberBillingManager.getInstance(mContext).isLifeTime();
    }

    @Override
    public boolean isSubscribedUser() {
        return AmberBillingManager.getInstance(mContext).isSubscribed();
    }

    @Override
    public SkuData getSkuData() {
        return null;
    }
}
