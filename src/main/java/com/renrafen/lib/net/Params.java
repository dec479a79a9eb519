package com.renrafen.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query or form parameters of a NetManager request.
 */
public class Params {

    final Map<String, String> mValues = new LinkedHashMap<>();

    public static Params create() {
        return new Params();
    }

    public static Params create(Map<String, String> values) {
        Params params = new Params();
        params.mValues.putAll(values);
        return params;
    }

    public Params set(String key, String value) {
        mValues.put(key, value);
        return this;
    }
}
