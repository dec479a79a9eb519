package com.renrafen.lib.billing.function;

import java.util.ArrayList;
import java.util.List;

/**
 * A paid function: the in-app and subscription SKUs that unlock it, and the functions bound to it.
 */
public class BillingFunction {

    private final String mFunctionType;
    private final String[] mBindFunctions;
    private final List<String> mInAppSkuIds = new ArrayList<>();
    private final List<String> mSubsSkuIds = new ArrayList<>();

    public BillingFunction(String functionType, String... bindFunctions) {
        mFunctionType = functionType;
        mBindFunctions = bindFunctions;
    }

    public String getFunctionType() {
        return mFunctionType;
    }

    public String[] getBindFunctions() {
        return mBindFunctions;
    }

    public void addInAppSkuId(String skuId) {
        mInAppSkuIds.add(skuId);
    }

    public void addSubsSkuId(String skuId) {
        mSubsSkuIds.add(skuId);
    }

    public List<String> getInAppSkuIds() {
        return mInAppSkuIds;
    }

    public List<String> getSubsSkuIds() {
        return mSubsSkuIds;
    }

    /** The in-app and the subscription SKUs together. */
    public List<String> getSkuIds() {
        List<String> skuIds = new ArrayList<>(mInAppSkuIds);
        skuIds.addAll(mSubsSkuIds);
        return skuIds;
    }
}
