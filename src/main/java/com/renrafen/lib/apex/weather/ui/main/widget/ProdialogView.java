/*
 * Shows the upgrade offer as a dialog body rather than a list card, with the same subscribe,
 * lifetime and close actions forwarded to an IProActionListener. The constructor inflates the
 * layout into this view, wires the buttons, sets the subscribe button from the current
 * subscription status and fills in the lifetime price. While attached to a window it listens on
 * the default EventBus for billing responses and refreshes the price on each one, so a price that
 * arrives late still shows up.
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

public class ProdialogView extends ConstraintLayout implements IProView {

    /**
     * SKU id passed to the billing manager to look up the localized lifetime price.
     */
    public static final String SKU_LIFE_TIME = "lifetime";

    private Context mContext;
    private TextView tv_price;
    private TextView tv_subscribe;

    /**
     * Null until setActionListener is called; clicks before that are ignored.
     */
    private IProActionListener mActionListener;

    public ProdialogView(Context context) {
        super(context);
        init(context);
    }

    public ProdialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setActionListener(IProActionListener listener) {
        mActionListener = listener;
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout as children and returns this view,
        // so the lookups below search this view's own tree.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pro_dialog_content, this);
        tv_subscribe = contentView.findViewById(R.id.tv_sub);
        tv_subscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onSubClick(v);
                }
            }
        });
        // Needs tv_subscribe already assigned; the subscription status is read once at
        // construction.
        setSubscribeStatus();
        
        View ll_lt = contentView.findViewById(R.id.ll_lt);
        // The lifetime row is optional in the layout and only gets a listener when present,
        // whereas the subscribe and close views must exist or the setListener calls fail.
        if (ll_lt != null) {
            ll_lt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionListener != null) {
                        mActionListener.onLtClick(v);
                    }
                }
            });
        }
        
        View iv_close = contentView.findViewById(R.id.iv_close);
        // Like the other handlers, it checks the listener when clicked, not when wired.
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onCloseClick(v);
                }
            }
        });
        tv_price = contentView.findViewById(R.id.tv_price);
        // May leave the layout's placeholder text if no price is known yet; onResponseGotten fills
        // it in later.
        setLtPrice();
    }
    
    private void setSubscribeStatus(){
        tv_subscribe.setBackgroundResource(isSubscribedUser() ? com.renrafen.lib.apex.R.drawable.bg_sub_own : com.renrafen.lib.apex.R.drawable.bg_sub);
        tv_subscribe.setText(isSubscribedUser() ? com.renrafen.lib.apex.R.string.sub_own : com.renrafen.lib.apex.R.string.sub_free_trial);
    }
    
    private void setLtPrice() {
        if (tv_price != null) {
            String price = AmberBillingManager.getInstance(mContext).getLocalPrice(SKU_LIFE_TIME);
            if (!TextUtils.isEmpty(price)) {
                tv_price.setText(price);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so registration never repeats for one attachment and a
        // detached dialog gets no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseGotten(BillingAsyncRespnoseEvent event) {
        setLtPrice();
    }

    @Override
    public ViewType getType() {
        return ViewType.DIALOG;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SkuData getSkuData() {
        // No SKU data is supplied, so callers always get null.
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
