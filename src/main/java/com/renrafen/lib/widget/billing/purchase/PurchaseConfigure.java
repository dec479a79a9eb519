/*
 * Reads purchase_config.xml from the app assets with DOM and spreads its contents over shared
 * state. Flags, key and versions go into the static PurchaseStatus fields, and every SKU is
 * registered both on a BillingFunction and in PurchaseStatus's compat lists. Each entity is
 * grouped by operation name and version in purchaseMap, while skus indexes SKU ids by version.
 * parser must run before onFirstQueryResponse, which reads both maps to pick
 * PurchaseStatus.currentVersion from owned purchases and recompute the temp and colorful-weather
 * flags.
 */
package com.renrafen.lib.widget.billing.purchase;

import android.content.Context;

import com.renrafen.lib.billing.function.BillingFunction;
import com.renrafen.lib.widget.billing.purchase.entities.PurchaseEntity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class PurchaseConfigure {
    private String TAG = "PurchaseConfigure";

    /**
     * Key is the element name of an operation under <purchase>; the PurchaseOperator holds that
     * operation's entities, keyed by version string.
     */
    private Map<String, PurchaseOperator> purchaseMap;
    // k->version, v-> sku list
    private Map<String, List<String>> skus;

    public PurchaseConfigure() {
        purchaseMap = new HashMap<>();
        skus = new HashMap<>();
    }

    /**
     * The callback runs in finally, so it fires even when parsing fails; it then reports whatever
     * PurchaseStatus already held, and a BillingFunction holding only the SKUs added before the
     * failure.
     */
    void parser(Context context, PurchaseManager.InitCallback callback) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        Document document;

        // A new BillingFunction is built on each call and collects every SKU id met during parsing
        // before it is handed to the callback.
        BillingFunction subFunc = new BillingFunction("widget_pro");

        try {
            // 创建DocumentBuilder对象
            db = dbf.newDocumentBuilder();
            document = db.parse(context.getAssets().open("purchase_config.xml"));
            // 解析
            parserPurchaseConfigure(document, subFunc);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onComplete(PurchaseStatus.hasBilling, PurchaseStatus.purchaseKey, subFunc);
            }
        }
    }

    private void parserPurchaseConfigure(Document document, BillingFunction func) {
        // getElementsByTagName returns every purchase_config element at any depth in document
        // order, and each one is walked in turn.
        NodeList purchaseList = document.getElementsByTagName("purchase_config");

        for (int i = 0; i < purchaseList.getLength(); i++) {
            Node currentNode = purchaseList.item(i);
            // DOM names non-element nodes with a leading "#" (for example #text and #comment), so
            // this skip keeps only elements.
            if (currentNode.getNodeName().startsWith("#")) {
                continue;
            }
            NodeList childNodes = currentNode.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node childNode = childNodes.item(j);
                if (childNode.getNodeName().startsWith("#")) {
                    continue;
                }
                if ("has_billing".equals(childNode.getNodeName())) {
                    parserHasBilling(childNode);
                } else if ("last_version".equals(childNode.getNodeName())) {
                    parserLastVersion(childNode);
                } else if ("purchase_key".equals(childNode.getNodeName())) {
                    parserPurchaseKey(childNode);
                } else if ("purchase".equals(childNode.getNodeName())) {
                    parserPurchase(childNode, func);
                } else if ("current_version".equals(childNode.getNodeName())) {
                    // current_version is not applied from the config
                }
            }
        }
    }

    /**
     * Each text child overwrites the flag, so the last one wins; only the exact text "true" gives
     * true, so "True" or " true " with whitespace gives false.
     */
    private void parserHasBilling(Node node) {
        NodeList hasBillingNodes = node.getChildNodes();
        for ( int i = 0; i < hasBillingNodes.getLength(); i++) {
            Node hasBilling = hasBillingNodes.item(i);
            PurchaseStatus.hasBilling = "true".equals(hasBilling.getNodeValue());
        }
    }

    /**
     * The text goes straight to parseInt, so "3" gives 3 but " 3 " throws. Copying the value into
     * currentVersion sets the default used by parserPurchaseEntity, so last_version must appear
     * before <purchase> in the file for that comparison to see it.
     */
    private void parserLastVersion(Node node) {
        NodeList lastVersionNodes = node.getChildNodes();
        for (int i = 0; i < lastVersionNodes.getLength(); i++) {
            Node lastVersion = lastVersionNodes.item(i);
            PurchaseStatus.lastVersion = Integer.parseInt(lastVersion.getNodeValue());
        }
        PurchaseStatus.currentVersion = PurchaseStatus.lastVersion;
    }

    /**
     * Like the other text readers, the last text child becomes the key.
     */
    private void parserPurchaseKey(Node node) {
        NodeList purchaseKeyNodes = node.getChildNodes();
        for (int i = 0; i < purchaseKeyNodes.getLength(); i++) {
            Node purchaseKey = purchaseKeyNodes.item(i);
            PurchaseStatus.purchaseKey = purchaseKey.getNodeValue();
        }
    }

    private void parserCurrentVersion(Node node) {
        NamedNodeMap currentVersion = node.getAttributes();
        if (currentVersion != null) {
            Node install = currentVersion.getNamedItem("install");
            PurchaseStatus.currentVersion = Integer.parseInt(install.getNodeValue());
        }
    }

    private void parserPurchase(Node node, BillingFunction billingFunction) {
        NodeList purchaseList = node.getChildNodes();
        if (purchaseList != null && purchaseList.getLength() != 0) {
            for (int i = 0; i < purchaseList.getLength(); i++) {
                Node purchase = purchaseList.item(i);
                if (purchase.getNodeName().startsWith("#")) {
                    continue;
                }
                // The child element's name, for example <widget>, becomes the operation key shared
                // by all entities nested under it.
                parserPurchaseEntity(purchase.getNodeName(), purchase, billingFunction);
            }
        }
    }

    /**
     * Each element child of an operation is one entity and is read from its sku, version and type
     * attributes; elements without attributes are ignored because getAttributes returns null only
     * for non-elements.
     */
    private void parserPurchaseEntity(String purchaseOpName, Node node, BillingFunction billingFunction) {
        NodeList items = node.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            if (item.getNodeName().startsWith("#")) {
                continue;
            }
            NamedNodeMap properties = item.getAttributes();
            if (properties != null) {
                PurchaseEntity purchaseEntity = new PurchaseEntity();
                Node sku = properties.getNamedItem("sku");
                purchaseEntity.setSku(sku.getNodeValue());
                Node version = properties.getNamedItem("version");
                purchaseEntity.setVersion(version.getNodeValue());
                Node type = properties.getNamedItem("type");
                purchaseEntity.setType(type.getNodeValue());
                purchaseEntity.setKey(purchaseOpName);

                // add sku id to BillingFunction
                if (purchaseEntity.getType().equals("sub")) {
                    billingFunction.addSubsSkuId(purchaseEntity.getSku());

                    // The BillingFunction gets the id every time, but the contains check keeps
                    // PurchaseStatus's compat lists free of duplicates when one SKU appears under
                    // several operations.
                    if (!PurchaseStatus.subCompatSuks.contains(purchaseEntity.getSku())) {
                        PurchaseStatus.subCompatSuks.add(purchaseEntity.getSku());
                    }
                } else {
                    billingFunction.addInAppSkuId(purchaseEntity.getSku());

                    if (!PurchaseStatus.inappCompatSuks.contains(purchaseEntity.getSku())) {
                        PurchaseStatus.inappCompatSuks.add(purchaseEntity.getSku());
                    }
                }

                // Fills the version-to-SKU index that onFirstQueryResponse searches; each SKU is
                // stored at most once per version.
                if (skus.containsKey(purchaseEntity.getVersion())) {
                    List<String> skuList = skus.get(purchaseEntity.getVersion());
                    if (!skuList.contains(purchaseEntity.getSku())) {
                        skuList.add(purchaseEntity.getSku());
                    }
                } else{
                    List<String> skuList = new ArrayList<>();
                    skuList.add(purchaseEntity.getSku());
                    skus.put(purchaseEntity.getVersion(), skuList);
                }

                // put PurchaseEntity into map
                purchaseEntity.setMap(parserPurchaseEntityAttr(item, purchaseEntity.getVersion().equals(String.valueOf(PurchaseStatus.currentVersion))));
                put(purchaseEntity.getKey(), purchaseEntity.getVersion(), purchaseEntity);
            }
        }
    }

    /**
     * Maps each child element name to whether its text is exactly "true". For the current version
     * only, true values also raise PurchaseStatus.hasTemp or hasColorfulWeather; this method never
     * clears them.
     */
    private Map<String, Boolean> parserPurchaseEntityAttr(Node node, boolean isCurrentVersion) {
        Map<String, Boolean> mapFunc = new HashMap<>();
        NodeList funcList = node.getChildNodes();
        for (int i = 0; i < funcList.getLength(); i++) {
            Node func = funcList.item(i);
            if (func.getNodeName().startsWith("#")) {
                continue;
            }
            String funcName = func.getNodeName();
            NodeList funcValues = func.getChildNodes();
            for (int j = 0; j < funcValues.getLength(); j++) {
                Node value = funcValues.item(j);
                boolean funcValue = value.getNodeValue().equals("true");
                mapFunc.put(func.getNodeName(), funcValue);

                // for current Version
                if (isCurrentVersion) {
                    if (funcName.equals("temp") && funcValue) {
                        PurchaseStatus.hasTemp = true;
                    } else if (funcName.equals("colorful_weather") && funcValue) {
                        PurchaseStatus.hasColorfulWeather = true;
                    }
                }
            }
        }

        return mapFunc;
    }

    /**
     * Entities are grouped first by operation key and then by version inside the PurchaseOperator,
     * so an entity with a repeated key and version is handed to the same operator's put.
     */
    private void put(String key, String version, PurchaseEntity entity) {
        if (purchaseMap == null) {
            purchaseMap = new HashMap<>();
        }
        if (purchaseMap.containsKey(key)) {
            PurchaseOperator purchaseOperator = purchaseMap.get(key);
            purchaseOperator.put(version, entity);
            purchaseMap.put(key, purchaseOperator);
        } else {
            PurchaseOperator purchaseOperator = new PurchaseOperator();
            purchaseOperator.put(version, entity);
            purchaseMap.put(key, purchaseOperator);
        }
    }

    /**
     * Returns null for an operation name that was not in the config.
     */
    public PurchaseOperator getOperator(String key) {
        return purchaseMap.containsKey(key) ? purchaseMap.get(key) : null;
    }

    /**
     * Only an OK response changes state. For each owned purchase, every version whose SKU list
     * contains its SKU sets currentVersion; if several versions match, the last one visited in
     * HashMap order wins. With no match, currentVersion keeps the value from last_version.
     */
    void onFirstQueryResponse(int billingResponseCode, List<Purchase> purchases) {
            // setup PurchaseStatus's properties
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
            for (Purchase p : purchases) {
                for (String v: skus.keySet()) {
                    List<String> skuList = skus.get(v);
                    if (skuList.contains(p.getSku())) {
                        PurchaseStatus.currentVersion = Integer.parseInt(v);
                    }
                }
            }

            // For each operation, the entity at the chosen version is looked up by string, for
            // example 2 becomes "2". A "temp" key sets hasTemp to true whatever its value, while
            // colorful_weather copies its boolean.
            for (String key: purchaseMap.keySet()) {
                PurchaseOperator purchaseOperator = purchaseMap.get(key);
                PurchaseEntity purchaseEntity = purchaseOperator.entities.get("" + PurchaseStatus.currentVersion);
                if (purchaseEntity != null) {
                    if (purchaseEntity.getMap().keySet().contains("temp")) {
                        PurchaseStatus.hasTemp = true;
                    }
                    if (purchaseEntity.getMap().keySet().contains("colorful_weather")) {
                        PurchaseStatus.hasColorfulWeather = purchaseEntity.getMap().get("colorful_weather");
                    }
                }
            }
        }
    }
}
