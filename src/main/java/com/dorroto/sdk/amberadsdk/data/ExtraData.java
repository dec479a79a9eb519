/*
 * Holds an ecpm value as a string; Gson reads and writes it under the key "ecpm", and the class is
 * Serializable for Java serialization.
 */
package com.dorroto.sdk.amberadsdk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraData implements Serializable {

    @SerializedName("ecpm")
    private String ecpm;

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String toString() {
        return "ExtraData{" +
                "ecpm='" + ecpm + '\'' +
                '}';
    }
}
