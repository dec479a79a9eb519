/*
 * Stand-in for LitePal's model base class (org.litepal:core): saveOrUpdate only, as this app uses
 * it. With no conditions the model's table holds one row, which is updated or else inserted.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Arrays;

public class LitePalSupport {

    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = getClass().getSimpleName();
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase();
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        synchronized (LitePalSupport.class) {
            Cursor cursor = db.query(table, new String[]{"id"}, where, args, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            return exists ? db.update(table, values, where, args) > 0 : db.insert(table, null, values) != -1;
        }
    }
}
