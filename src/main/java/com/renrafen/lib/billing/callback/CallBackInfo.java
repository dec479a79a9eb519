package com.renrafen.lib.billing.callback;

/**
 * What a purchase step is about: the SKU, its function and the billing response code.
 */
public class CallBackInfo {
    private String skuId;
    private String functionType;
    private int responseCode;

    public String getSkuId() { return skuId; }
    public void setSkuId(String skuId) { this.skuId = skuId; }
    public String getFunctionType() { return functionType; }
    public void setFunctionType(String functionType) { this.functionType = functionType; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
}
