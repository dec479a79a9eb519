/*
 * Single callback delivering a state code together with its SkuData result.
 */
package com.renrafen.lib.widget.billing;

import com.renrafen.lib.widget.billing.bean.SkuData;

public interface AmberSkuResponseListener {

    void onResponse(int state, SkuData skuData);
}
