package com.renrafen.lib.store.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The catalogue page's rules: items of the parser's type, installed and paid ones as asked, at most the count asked. */
@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

    private static final String PAGE = "{\"data\":[{\"type\":1,\"pkg\":\"a.installed\",\"price\":0},"
            + "{\"type\":2,\"pkg\":\"a.theme\",\"price\":0},{\"type\":1,\"pkg\":\"a.paid\",\"price\":1.99,\"promotion_image\":\"p\"},"
            + "{\"type\":1,\"pkg\":\"a.free\"},{\"type\":1,\"pkg\":\"a.more\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    private static String packages(ArrayList<ItemData> items) {
        StringBuilder names = new StringBuilder();
        for (ItemData item : items) names.append(item.getPackageName()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void keepsTheItemsAsked() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "a.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        DataParse parse = new DataParse(PAGE, 1);

        assertEquals("a.paid a.free", packages(parse.getWidgetItemList(app, 2, false, true)));
        assertEquals("a.installed a.free a.more", packages(parse.getWidgetItemList(app, 20, true, false)));
        ItemData paid = parse.getWidgetItemList(app, 1, false, true).get(0);
        assertEquals(1.99f, paid.getPrice(), 0);
        assertEquals("p", paid.getPromotionImage());
        assertTrue(new DataParse("<html>", 1).getWidgetItemList(app, 20, true, true).isEmpty());
    }
}
