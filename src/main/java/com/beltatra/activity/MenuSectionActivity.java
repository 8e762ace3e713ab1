/*
 * Lists the section names from the "menu_section_list" extra and returns the tapped section as the
 * "menu_section" result with RESULT_OK, then closes. Names are added in the list's order, so a
 * tapped position indexes the same section in sections.
 */
package com.beltatra.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltatra.model.MenuSectionModel;

import java.util.ArrayList;
import java.util.List;

/** The menu card: lists the sections and returns the one tapped as "menu_section". */
public class MenuSectionActivity extends ListActivity {
    private List<MenuSectionModel> sections;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sections = (List<MenuSectionModel>) getIntent().getSerializableExtra("menu_section_list");
        List<String> names = new ArrayList<>();
        for (MenuSectionModel section : sections) {
            names.add(section.getSectionName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Leaving with back instead finishes without this result, so the caller gets
        // RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("menu_section", sections.get(position)));
        finish();
    }
}
