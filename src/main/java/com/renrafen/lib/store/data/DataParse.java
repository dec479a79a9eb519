package com.renrafen.lib.store.data;

import android.content.Context;

import com.renrafen.lib.tools.ToolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a page of the store's catalogue, {"data": [{"type", "pkg", "price", "promotion_image"}]},
 * keeping the items of one type (1: widgets).
 */
public class DataParse {

    private final String mResult;
    private final int mType;

    public DataParse(String result, int type) {
        mResult = result;
        mType = type;
    }

    /**
     * At most maxCount items of the page, in its order; installed apps only when showInstalled,
     * paid items only when showPaid. A page that cannot be read gives an empty list.
     */
    public ArrayList<ItemData> getWidgetItemList(Context context, int maxCount, boolean showInstalled, boolean showPaid) {
        ArrayList<ItemData> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(mResult).getJSONArray("data");
            for (int i = 0; i < data.length() && list.size() < maxCount; i++) {
                JSONObject item = data.getJSONObject(i);
                ItemData itemData = new ItemData(item.getString("pkg"), (float) item.optDouble("price", 0),
                        item.optString("promotion_image"));
                if (item.optInt("type") == mType && (showInstalled || !ToolUtils.checkAppInstalled(context, itemData.getPackageName()))
                        && (showPaid || itemData.getPrice() == 0.0f)) {
                    list.add(itemData);
                }
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
