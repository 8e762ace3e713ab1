/*
 * Keeps the cart in a local SQLite table, with static methods to add or update, delete and read
 * rows. init must run before the other methods, since they all use the helper it creates;
 * MenuHostActivity.onCreate calls it. Every column is TEXT, and the item id, parent item id and
 * mapping id together identify a row. Adding an item also records its business id in
 * UenPreferences.
 */
package com.beltatra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltatra.helper.UenPreferences;
import com.beltatra.model.cart.CartItemModel;

import java.util.ArrayList;
import java.util.List;

/** The cart, one row per item id, parent item id and mapping id. */
public class DatabaseUtil {
    private static final String CART = "cart";
    /**
     * Used for both update and delete, so both match on all three ids.
     */
    private static final String KEY = "item_id = ? AND parent_item_id = ? AND mapping_id = ?";

    private static SQLiteOpenHelper helper;
    private static Context appContext;

    /** Opens the cart database once for the application. */
    public static void init(Context context) {
        // The helper is rebuilt only when the application context differs, so repeated calls from
        // each screen reuse one open helper.
        if (appContext != context.getApplicationContext()) {
            if (helper != null) {
                helper.close();
            }
            appContext = context.getApplicationContext();
            // The table is created by onCreate the first time "cart.db" is opened.
            helper = new SQLiteOpenHelper(appContext, "cart.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE cart (item_id TEXT, qty TEXT, parent_item_id TEXT, business_id TEXT, sp TEXT, discount TEXT, tax TEXT, actual_parent TEXT, is_hnh TEXT, mapping_id TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    private static String[] key(CartItemModel item) {
        // Null ids become "" here and on insert; SQL "= ?" never matches NULL, so storing "" lets
        // later updates and deletes find the row.
        return new String[]{orEmpty(item.getItemId()), orEmpty(item.getParentItemId()), orEmpty(item.getMappingId())};
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Inserts the item, or updates the row with the same key; its business becomes the cart's. */
    public static void addCartItemToDb(UenPreferences prefs, CartItemModel item) {
        ContentValues values = new ContentValues();
        values.put("qty", item.getQty());
        values.put("business_id", item.getBusinessId());
        values.put("sp", item.getSp());
        values.put("discount", item.getDiscount());
        values.put("tax", item.getTax());
        values.put("actual_parent", item.getActualParent());
        values.put("is_hnh", item.getIsHnh());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Update first: a row with the same three ids takes the new values, and only when no row
        // changed is a new one inserted, so this method never makes a second row for a key.
        // Example: adding item "7" with qty "1" and then with qty "3" leaves one row with qty "3".
        if (db.update(CART, values, KEY, key(item)) == 0) {
            values.put("item_id", orEmpty(item.getItemId()));
            values.put("parent_item_id", orEmpty(item.getParentItemId()));
            values.put("mapping_id", orEmpty(item.getMappingId()));
            db.insert(CART, null, values);
        }
        // Written whether the row was inserted or updated.
        prefs.setCurrentDbBusiness(item.getBusinessId());
    }

    public static void removeCartItemFromDb(CartItemModel item) {
        helper.getWritableDatabase().delete(CART, KEY, key(item));
    }

    public static void removeAllCartItemsFromDb() {
        // A null where-clause deletes every row.
        helper.getWritableDatabase().delete(CART, null, null);
    }

    public static List<CartItemModel> getAllCartItemsFromDb() {
        List<CartItemModel> items = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT item_id, qty, parent_item_id, business_id, sp, discount, tax, actual_parent, is_hnh, mapping_id FROM cart", null);
        while (c.moveToNext()) {
            // The first seven columns go to the constructor in SELECT order, and the last three
            // through setters.
            CartItemModel item = new CartItemModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6));
            item.setActualParent(c.getString(7));
            item.setIsHnh(c.getString(8));
            item.setMappingId(c.getString(9));
            items.add(item);
        }
        // Closed once reading is done, so the cursor does not stay open.
        c.close();
        return items;
    }
}
