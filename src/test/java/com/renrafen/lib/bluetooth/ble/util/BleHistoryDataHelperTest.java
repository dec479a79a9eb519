package com.renrafen.lib.bluetooth.ble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renrafen.lib.bluetooth.ble.model.BleDayHistoryModel;
import com.renrafen.lib.bluetooth.ble.model.BleHourHistoryModel;

import com.renrafen.lib.protocol.impl.AmberContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleHistoryDataHelperTest {

    @Test
    public void savedHistoryGivesHourlyFirstReadingsAndDailyAverages() {
        Robolectric.setupContentProvider(AmberContext.class);
        long now = System.currentTimeMillis();
        long base = now - now % (60 * 60 * 1000L) + 60 * 1000L;
        // 0x2BC - 500 = 200 (20.0 °C) at 0x1F4 = 500, then 0x2C6 - 500 = 210 at 0x1FE = 510.
        assertEquals(true, BleHistoryDataHelper.saveDataToDb("AA:BB", base, "2bc1f42c61fe"));
        // The same time again overwrites the reading rather than adding a row.
        BleHistoryDataHelper.saveDataToDb("AA:BB", base, "2bc1f4");
        assertFalse(BleHistoryDataHelper.saveDataToDb("AA:BB", base, "2bc1f"));

        List<BleHourHistoryModel> hours = BleHistoryDataHelper.getHourDataFromDb("AA:BB");
        assertEquals(1, hours.size());
        assertEquals(200, hours.get(0).getTemp());
        assertEquals(500, hours.get(0).getHum());

        List<BleDayHistoryModel> days = BleHistoryDataHelper.getDayDataFromDb("AA:BB");
        assertEquals(205, days.get(days.size() - 1).getTemp());
        assertEquals(505, days.get(days.size() - 1).getHum());
    }
}
