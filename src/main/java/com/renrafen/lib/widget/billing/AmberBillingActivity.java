/*
 * Shows the billing layout and attaches click listeners to two of its text views; a tap on the
 * subscribe view asks the shared BillingManager instance to start a purchase flow for the fixed
 * "sub_1_month" product, with this activity as the host.
 */
package com.renrafen.lib.widget.billing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.billing.BillingManager;

import java.util.ArrayList;

public class AmberBillingActivity extends FragmentActivity {
    private TextView tv_lt;
    private TextView tv_sub;

    private static final String TAG = "AmberBillingActivity";
    private static final String DIALOG_TAG = "dialog";

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, because findViewById returns null until a content
        // view containing those ids is set.
        setContentView(R.layout.activity_billing);

        tv_lt = (TextView) findViewById(R.id.tv_lt);
        tv_lt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_sub = (TextView) findViewById(R.id.tv_subscribe);
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ArrayList<>().add("sub_1_month");
                // Passes this activity and the product id to the billing singleton; the third
                // argument is given as null.
                BillingManager.getInstance().initiatePurchaseFlow(AmberBillingActivity.this,"sub_1_month",null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
