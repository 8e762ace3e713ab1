/*
 * Hosts one HomeFragment and serves the calls the fragment makes back on its activity. onCreate
 * opens the cart database and then adds the fragment once, with the subclass's fragmentArguments.
 * Every resume recounts the cart from the database into the cart bar, and results from started
 * screens are forwarded to the fragment. Menu lookups read and write the static maps in
 * HomeActivity, so all host screens share one menu item map and one parent-child map.
 */
package com.beltatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatra.R;
import com.beltatra.database.DatabaseUtil;
import com.beltatra.home.HomeFragment;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.MenuSectionModel;
import com.beltatra.model.ParentChildModel;
import com.beltatra.model.cart.CartItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The host of HomeFragment: adds it with the arguments of its subclass, passes results on to it
 * and answers the menu and cart calls it makes on its activity.
 */
public abstract class MenuHostActivity extends Activity {

    protected abstract Bundle fragmentArguments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads the cart; refreshCart in onResume depends on it.
        DatabaseUtil.init(this);
        setContentView(R.layout.activity_host);
        // On recreation the fragment manager restores the earlier fragment itself; adding another
        // one here would stack a second fragment in the container.
        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();
            fragment.setArguments(fragmentArguments());
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCart();
    }

    protected HomeFragment getHomeFragment() {
        // Null until the add transaction has run, so callers check it before use.
        return (HomeFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getHomeFragment() != null) {
            // Passed on explicitly so the fragment sees the results of screens started through its
            // activity.
            getHomeFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    private static double number(String s) {
        // Null or empty text counts as 0; any other text that is not a number makes parseDouble
        // throw.
        return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
    }

    /** Shows the cart's item count and total in the fragment's cart bar, hidden when it is empty. */
    public void refreshCart() {
        List<CartItemModel> items = DatabaseUtil.getAllCartItemsFromDb();
        int count = 0;
        double total = 0;
        // Example: rows with qty "2" and sp "49.50" and with qty "1" and sp "20" give a count of 3
        // and a total of 119.0, shown as "119.00". A fractional quantity is cut to its whole part
        // in the count but counts in full in the total.
        for (CartItemModel item : items) {
            double qty = number(item.getQty());
            count += (int) qty;
            total += qty * number(item.getSp());
        }
        ((TextView) findViewById(R.id.cart_item_count_txt)).setText(getString(R.string.cart_count, count));
        ((TextView) findViewById(R.id.cart_price_txt)).setText(getString(R.string.price, String.format("%.2f", total)));
        // The bar is hidden only when there are no rows, even if every quantity is zero.
        findViewById(R.id.cart_ll).setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public ParentChildModel findParentChild(String itemId) {
        // Keyed by whatever id selectParentChild was given; returns null when nothing was stored
        // for it.
        return HomeActivity.parentChildMap.get(itemId);
    }

    public void showItemDetail(MenuItemModel item) {
        // The first line is the item's price, followed by one line per variant with its name and
        // price; the dialog's only button just closes it.
        StringBuilder detail = new StringBuilder(getString(R.string.price, item.getSp()));
        if (item.getVariants() != null) {
            for (MenuItemModel variant : item.getVariants()) {
                detail.append('\n').append(variant.getName()).append("  ").append(getString(R.string.price, variant.getSp()));
            }
        }
        new AlertDialog.Builder(this).setTitle(item.getName()).setMessage(detail).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens the feed of one section. */
    public void selectSection(String sectionId) {
        // Only the id is set; MenuSectionVariantsActivity passes all three extras to its
        // HomeFragment as arguments.
        MenuSectionModel section = new MenuSectionModel();
        section.setId(sectionId);
        startActivity(new Intent(this, MenuSectionVariantsActivity.class)
                .putExtra("menu_section_model", section)
                .putExtra("isSectionVariantFeedFlow", true)
                .putExtra("source", "section"));
    }

    /** Binds the menu rows again, so that they show the cart's quantities. */
    public void refreshMenu() {
        RecyclerView recycler = findViewById(R.id.token_recycler);
        // Nothing happens when no adapter is attached yet.
        if (recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    public List<MenuItemModel> getMenuItems() {
        // A copy, so callers can change the list without touching the map; its order is the
        // HashMap's, not the menu's.
        return new ArrayList<>(HomeActivity.menuItemIdMap.values());
    }

    public int getMenuCount() {
        return HomeActivity.menuItemIdMap.size();
    }

    public void addMenuItem(MenuItemModel item) {
        // An item whose id is already present replaces the earlier one.
        HomeActivity.menuItemIdMap.put(item.getId(), item);
    }

    public void removeMenuItem(MenuItemModel item) {
        HomeActivity.menuItemIdMap.remove(item.getId());
    }

    public void onSectionCleared() {
        HomeActivity.setSelectedSectionId(null);
    }
}
