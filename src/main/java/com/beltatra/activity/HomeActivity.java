/*
 * Shows the home screen and holds static state that the other screens read and write: the menu
 * item map, the search list, parent-child choices, the selected section, templates and an item
 * waiting to be opened. MenuHostActivity adds HomeFragment and refreshes the cart on resume, while
 * this class adds a navigation panel whose store, open state and time-left texts are set by
 * callers. SearchActivity stores an item through openItem and finishes, and onResume then shows
 * that item once. The static fields last as long as the process, so every host screen shares them.
 */
package com.beltatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltatra.R;
import com.beltatra.model.LocationModel;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.ParentChildModel;
import com.beltatra.model.TemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The home screen: HomeFragment in home mode, with a side panel about the store. */
public class HomeActivity extends MenuHostActivity {
    public static List<MenuItemModel> popularList = new ArrayList<>();
    public static ArrayList<MenuItemModel> searchItemList = new ArrayList<>();
    public static HashMap<String, MenuItemModel> menuItemIdMap = new HashMap<>();
    public static boolean feedLoaded = false;
    /**
     * Package-private so MenuHostActivity.findParentChild can read it; selectParentChild writes it
     * keyed by parent id.
     */
    static HashMap<String, ParentChildModel> parentChildMap = new HashMap<>();

    private static String selectedSectionId;
    private static List<TemplateModel> templateList;
    private static MenuItemModel itemToOpen;

    @Override
    protected Bundle fragmentArguments() {
        // No arguments, unlike MenuSectionVariantsActivity, which passes its extras, and
        // SearchActivityV2, which passes the isSearch flag.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap anywhere on the panel hides it again; openNavigation shows it.
        findViewById(R.id.nav_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        // super first refreshes the cart bar; the pending item is then shown and cleared so that
        // it opens only once.
        super.onResume();
        if (itemToOpen != null) {
            showItemDetail(itemToOpen);
            itemToOpen = null;
        }
    }

    /** After the fragment has the result, a chosen section is scrolled to. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super forwards the result to HomeFragment.onActivityResult before the fragment is told
        // to refresh its adapter.
        super.onActivityResult(requestCode, resultCode, data);
        if (getHomeFragment() != null) {
            getHomeFragment().notifyAdapterChanged();
        }
    }

    public static String getSelectedSectionId() {
        return selectedSectionId;
    }

    public static void setSelectedSectionId(String sectionId) {
        selectedSectionId = sectionId;
    }

    public static List<TemplateModel> getTemplateList() {
        return templateList;
    }

    /**
     * An instance method, but it writes the static list, so getTemplateList sees the templates
     * from any screen.
     */
    public void setTemplates(List<TemplateModel> templates) {
        templateList = templates;
    }

    public static void selectParentChild(String parentId, ParentChildModel model) {
        parentChildMap.put(parentId, model);
    }

    /** The item is shown when the home screen resumes. */
    public static void openItem(MenuItemModel item) {
        itemToOpen = item;
    }

    public void openNavigation() {
        findViewById(R.id.nav_panel).setVisibility(View.VISIBLE);
    }

    public void updateBusiness(LocationModel business) {
        ((TextView) findViewById(R.id.nav_store_txt)).setText(business.getLocality() + ", " + business.getCity());
    }

    public void updateStoreState(boolean open) {
        ((TextView) findViewById(R.id.nav_state_txt)).setText(open ? R.string.store_open : R.string.store_closed);
    }

    public void setTimeLeft(String timeLeft) {
        ((TextView) findViewById(R.id.nav_time_txt)).setText(timeLeft);
    }

    public void onFeedLoaded() {
        feedLoaded = true;
    }
}
