/*
 * Filters menu items locally as the user types and opens the tapped one on the home screen. The
 * list is rebuilt on every text change: empty text shows the "popular_list" extra, and any other
 * text shows the items in HomeActivity.searchItemList whose names contain it. shown and the
 * adapter's names share indexes, so a tap picks the matching item, hands it to
 * HomeActivity.openItem and closes this screen, after which HomeActivity.onResume shows it.
 */
package com.beltatra.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.beltatra.R;
import com.beltatra.model.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

/** Search without the API: the feed's items whose name holds the text; popular ones while it is empty. */
public class SearchActivity extends ListActivity {
    private final List<MenuItemModel> shown = new ArrayList<>();
    private List<MenuItemModel> popular;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Null when the extra is missing, which show treats as having no popular items.
        popular = (List<MenuItemModel>) getIntent().getSerializableExtra("popular_list");
        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
        // Fills the list once, before any typing.
        show("");
    }

    private void show(String text) {
        // Cleared first so each call shows only the results for the current text.
        shown.clear();
        if (text.isEmpty()) {
            if (popular != null) {
                shown.addAll(popular);
            }
        } else {
            for (MenuItemModel item : HomeActivity.searchItemList) {
                // Case is ignored on both sides, so "pan" matches "Paneer Tikka"; items without a
                // name are skipped.
                if (item.getName() != null && item.getName().toLowerCase().contains(text.toLowerCase())) {
                    shown.add(item);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (MenuItemModel item : shown) {
            names.add(item.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        HomeActivity.openItem(shown.get(position));
        finish();
    }
}
