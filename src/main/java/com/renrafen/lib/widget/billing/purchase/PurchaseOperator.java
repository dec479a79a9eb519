package com.renrafen.lib.widget.billing.purchase;

import com.renrafen.lib.widget.billing.purchase.entities.PurchaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The items of one purchase of the configuration, by version.
 */
class PurchaseOperator {

    final Map<String, PurchaseEntity> entities = new HashMap<>();

    void put(String version, PurchaseEntity entity) {
        entities.put(version, entity);
    }
}
