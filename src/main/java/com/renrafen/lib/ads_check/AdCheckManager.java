package com.renrafen.lib.ads_check;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the ads shown per ad unit in this run.
 */
public class AdCheckManager {

    private static final AdCheckManager sInstance = new AdCheckManager();
    private final Map<String, Integer> mShowCounts = new HashMap<>();

    public static AdCheckManager getInstance() {
        return sInstance;
    }

    public synchronized void notifyAdShow(String unitId) {
        Integer count = mShowCounts.get(unitId);
        mShowCounts.put(unitId, count == null ? 1 : count + 1);
    }
}
