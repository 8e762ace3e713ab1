/*
 * Drives the app end to end under Robolectric. Each test opens real screens against the stub
 * server, clicks through them, and checks views, preferences, the cart database and started
 * intents. Answers arrive on network threads and are posted to the main looper, so tests wait
 * through waitFor, open or an explicit idle before asserting. Some tests rewrite served data with
 * serveFeed, or add a server context, to force closed, invalid-token, failed or late answers.
 */
package com.beltatra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatra.activity.HomeActivity;
import com.beltatra.activity.LoginActivity;
import com.beltatra.activity.MenuSectionActivity;
import com.beltatra.activity.MenuSectionVariantsActivity;
import com.beltatra.activity.SearchActivity;
import com.beltatra.activity.SearchActivityV2;
import com.beltatra.activity.StoreSelectorActivity;
import com.beltatra.database.DatabaseUtil;
import com.beltatra.home.HomeFragment;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.MenuSectionModel;
import com.beltatra.model.ParentChildModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** One test per job of the app, through the screens as the app joins them, against the stub server. */
public class JobsTest extends AppTestBase {

    /**
     * Throws if the id is missing from the screen's layout or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen, leaves it while its feed request waits, then lets the server answer 500. */
    private void leaveBeforeTheAnswer(String feedPath, Class<? extends Activity> screen, Intent intent) throws Exception {
        // Released only after the screen is destroyed, so the handler holds the request until
        // then.
        final CountDownLatch left = new CountDownLatch(1);
        // HttpServer sends a request to the longest matching context path, so this handler takes
        // over requests under feedPath.
        server.createContext(feedPath, exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers 500.
                Thread.currentThread().interrupt();
            }
            // A length of -1 means the 500 carries no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // The screen is torn down while its request is still parked in the handler above.
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        left.countDown();
        // The sleep gives the server and network threads time to deliver the 500. Idling then runs
        // the callback for the destroyed screen, and the test fails if that throws.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    private static String dialogTitle() {
        // Fails if no alert dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void storeSelectorListsTheStoresAndOpensTheOneTapped() throws Exception {
        final StoreSelectorActivity selector = Robolectric.setupActivity(StoreSelectorActivity.class);
        // The adapter is set only after the stores answer arrives.
        waitFor(() -> selector.getListAdapter() != null);
        // Position 1 is the second store, shown as locality then city.
        assertEquals("Indiranagar, Bangalore", selector.getListAdapter().getItem(1));
        selector.getListView().performItemClick(null, 1, 1);
        // Tapping saves the chosen store as the current business before home starts.
        assertEquals("102", prefs().getCurrentBusiness().getId());
        next(selector, HomeActivity.class);
    }

    @Test
    public void homeListsEveryRowKindAndReusesTheCachedFeed() throws Exception {
        HomeActivity home = home("101");
        assertEquals("Koramangala, Bangalore", text(home, R.id.store_name));
        // reviews 1, banners 2, popular 1, "Menu" 1, three sections of a header and 2 items, footer 1
        assertEquals(15, rowCount(home));
        // Row 3 is the popular row, after reviews at 0 and the two banners at 1 and 2.
        assertTrue(((TextView) row(home, 3)).getText().toString().startsWith("Most loved"));
        // Row 8 is the second section header: 5 header rows, then Starters' header at 5 and its
        // items at 6 and 7.
        assertEquals("Desserts", ((TextView) row(home, 8)).getText().toString());
        // With the server down, the second home can only build its 15 rows from the cached feed.
        // Any failure would have left a toast.
        server.stop(0);
        assertEquals(15, rowCount(home("101")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vegSwitchFetchesTheVegFeedAndPureVegShowsTheLabel() throws Exception {
        final HomeActivity home = home("101");
        Switch veg = home.findViewById(R.id.veg_switch);
        // The switch gets a touch down before the click, as it would from a real finger.
        veg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        veg.performClick();
        waitFor(() -> home.findViewById(R.id.gif_ll).getVisibility() == View.GONE);
        assertTrue(prefs().getShowVeg());
        // The veg feed has 13 rows, two fewer than the full feed's 15.
        assertEquals(13, rowCount(home));
        // Store 102 is pure veg: it shows the veg label and hides the switch.
        HomeActivity pureVeg = home("102");
        assertEquals(View.VISIBLE, pureVeg.findViewById(R.id.veg_ll).getVisibility());
        assertEquals(View.GONE, pureVeg.findViewById(R.id.veg_switch_ll).getVisibility());
    }

    @Test
    public void closedStoreEmptiesTheCartAndRefreshFetchesAgain() throws Exception {
        // Status 2 with a message stands for a closed store.
        serveFeed("101", "{\"status\":2,\"msg\":\"Closed till 6 pm\"}");
        // Seeded before opening, so the test can watch the closed answer empty the cart.
        addToCart("101");
        final HomeActivity home = home("101");
        // The closing message appears in the empty view and as a toast, and the side panel's state
        // reads "Closed".
        assertEquals("Closed till 6 pm", text(home, R.id.no_data_open));
        assertEquals("Closed till 6 pm", ShadowToast.getTextOfLatestToast());
        assertEquals("Closed", text(home, R.id.nav_state_txt));
        assertTrue(DatabaseUtil.getAllCartItemsFromDb().isEmpty());
        // Restores the sample so that the refresh gets the full 15-row feed.
        serveSample();
        home.findViewById(R.id.refresh_menu_txt).performClick();
        waitFor(() -> home.findViewById(R.id.gif_ll).getVisibility() == View.GONE);
        assertEquals(15, rowCount(home));
    }

    @Test
    public void invalidTokenClearsThePreferencesAndOpensLogin() throws Exception {
        serveFeed("101", "{\"status\":0,\"msg\":\"Invalid Token\"}");
        next(home("101"), LoginActivity.class);
        // After clearing, the stored business still exists but its id is null.
        assertNull(prefs().getCurrentBusiness().getId());
    }

    @Test
    public void failedResponseSaysSomethingWentWrongAndPostsADebugReport() throws Exception {
        // Captures System.out so the test can wait for the requested feed URL to appear there.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // Store 999 is not in the sample, so no business is stored and the request fails.
            HomeActivity home = home("999");
            assertEquals("Something went wrong", text(home, R.id.no_data_open));
            // "feed/null.json" is what getFeedUrl builds from a null business id.
            waitFor(() -> out.toString().contains("feed/null.json"));
        } finally {
            // Restored in finally, so a failed assert does not swallow output from later tests.
            System.setOut(stdout);
        }
        // Then checks that a late failure reaching a destroyed home screen is handled without an
        // exception.
        leaveBeforeTheAnswer("/feed/", HomeActivity.class, null);
    }

    @Test
    public void menuCardScrollsToTheChosenSection() throws Exception {
        HomeActivity home = home("101");
        home.findViewById(R.id.menu_cardview).performClick();
        // The picker is started for a result, which the test hands back below.
        Intent pick = next(home, MenuSectionActivity.class);
        MenuSectionActivity menu = Robolectric.buildActivity(MenuSectionActivity.class, pick).setup().get();
        // Position 1 picks Desserts, and picking finishes the picker.
        menu.getListView().performItemClick(null, 1, 1);
        assertTrue(menu.isFinishing());
        // Robolectric does not pass results between activities itself, so the picker's code and
        // intent are delivered to home by hand.
        shadowOf(home).receiveResult(pick, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // Advances the main clock 300 ms so that any posted or delayed scroll runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The scroll leaves Desserts' header, at position 8, as the first visible row.
        RecyclerView list = home.findViewById(R.id.token_recycler);
        // Desserts' header: 3 rows of Starters after the 5 header rows
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void searchBarOpensTheLocalSearchOrTheApiSearchByFeedFlow() throws Exception {
        HomeActivity home = home("101");
        // Store 101's feed flow leads to the local search screen.
        home.findViewById(R.id.search_ll).performClick();
        SearchActivity local = Robolectric.buildActivity(SearchActivity.class, next(home, SearchActivity.class)).setup().get();
        // Before anything is typed, the list shows two entries.
        assertEquals(2, local.getListAdapter().getCount());
        ((EditText) local.findViewById(R.id.search_input)).setText("JAMUN");
        // Matching ignores case: upper-case "JAMUN" still finds "Gulab Jamun".
        assertEquals("Gulab Jamun", local.getListAdapter().getItem(0));
        // Choosing an item finishes search, and a new home then shows that item's dialog.
        local.getListView().performItemClick(null, 0, 0);
        assertTrue(local.isFinishing());
        Robolectric.setupActivity(HomeActivity.class);
        assertEquals("Gulab Jamun", dialogTitle());

        // Store 102's feed flow leads to the API search screen instead.
        HomeActivity pureVeg = home("102");
        pureVeg.findViewById(R.id.search_ll).performClick();
        final SearchActivityV2 search = open(SearchActivityV2.class, next(pureVeg, SearchActivityV2.class));
        EditText edit = search.findViewById(R.id.search_edt);
        edit.setText("thali");
        // Waits for the search endpoint's answer to "thali" to be handled.
        waitFor(() -> search.findViewById(R.id.gif_ll).getVisibility() == View.GONE);
        // The answer to "thali" fills 4 rows.
        assertEquals(4, rowCount(search));
        edit.setText("th");
        // A two-letter query hides the result list.
        assertEquals(View.GONE, search.findViewById(R.id.token_recycler).getVisibility());
        search.findViewById(R.id.close_img).performClick();
        // The close icon empties the query, and the back icon finishes the screen.
        assertEquals("", edit.getText().toString());
        search.findViewById(R.id.back_img).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void bannerOpensTheSectionFeedWhichResult122Closes() throws Exception {
        HomeActivity home = home("101");
        RecyclerView banners = home.findViewById(R.id.banner_recycler);
        // Tapping the first banner opens the feed of the section that banner names.
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent sectionFeed = next(home, MenuSectionVariantsActivity.class);
        MenuSectionVariantsActivity section = open(MenuSectionVariantsActivity.class, sectionFeed);
        // The section screen hides the home header.
        assertEquals(View.GONE, section.findViewById(R.id.home_header_ll).getVisibility());
        // The section feed has 8 rows, with the Desserts header at row 4.
        assertEquals(8, rowCount(section));
        assertEquals("Desserts", ((TextView) row(section, 4)).getText().toString());
        // onActivityResult is protected, so it is called by reflection. Result code 122 must clear
        // the selected section and finish the screen.
        HomeActivity.setSelectedSectionId("s2");
        ReflectionHelpers.callInstanceMethod(Activity.class, section, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 122), ClassParameter.from(Intent.class, null));
        assertNull(HomeActivity.getSelectedSectionId());
        assertTrue(section.isFinishing());
        // Then checks that a late 500 on the section feed, after its screen is gone, is handled
        // without an exception.
        leaveBeforeTheAnswer("/section_variant_feed", MenuSectionVariantsActivity.class, sectionFeed);
    }

    @Test
    public void plusAndMinusChangeTheCartAndItsBar() throws Exception {
        HomeActivity home = home("101");
        // Row 6 is Starters' first item, right after the section header at row 5.
        row(home, 6).findViewById(R.id.item_plus).performClick();
        row(home, 6).findViewById(R.id.item_plus).performClick();
        assertEquals("2", ((TextView) row(home, 6).findViewById(R.id.item_qty)).getText().toString());
        assertEquals("2 items", text(home, R.id.cart_item_count_txt));
        // Two units at 180 each give ₹360.00.
        assertEquals("₹360.00", text(home, R.id.cart_price_txt));
        row(home, 6).findViewById(R.id.item_minus).performClick();
        row(home, 6).findViewById(R.id.item_minus).performClick();
        // Bringing the quantity back to zero deletes the cart row and hides the cart bar.
        assertTrue(DatabaseUtil.getAllCartItemsFromDb().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.cart_ll).getVisibility());
    }

    @Test
    public void eachHostAnswersTheFragmentsCalls() throws Exception {
        selectStore("101");
        MenuSectionModel starters = new MenuSectionModel();
        // Only the id is set, which is all the section feed request uses here.
        starters.setId("s1");
        Intent sectionFeed = new Intent().putExtra("menu_section_model", starters).putExtra("isSectionVariantFeedFlow", true);
        // Runs the same checks on each host screen, since every host must answer the fragment's
        // calls.
        for (Activity host : new Activity[]{open(HomeActivity.class, null), open(MenuSectionVariantsActivity.class, sectionFeed), open(SearchActivityV2.class, null)}) {
            HomeFragment fragment = (HomeFragment) host.getFragmentManager().findFragmentById(R.id.fragment_container);
            // searchItemList is filled while the home feed loads, and its first item is Paneer
            // Tikka.
            MenuItemModel item = HomeActivity.searchItemList.get(0);
            fragment.addMenuItem(item);
            assertEquals(1, fragment.getMenuCount());
            assertSame(item, fragment.getMenuItems().get(0));
            fragment.removeMenuItem(item);
            assertEquals(0, fragment.getMenuCount());
            ParentChildModel parentChild = new ParentChildModel();
            fragment.selectParentChild("p1", parentChild);
            // Selecting a parent-child model must return the same instance by its key.
            assertSame(parentChild, fragment.findParentChild("p1"));
            HomeActivity.setSelectedSectionId("s1");
            // Clearing the section must reset the shared selected id to null.
            fragment.onSectionCleared();
            assertNull(HomeActivity.getSelectedSectionId());
            fragment.showItemDetail(item);
            assertEquals("Paneer Tikka", dialogTitle());
            // Checked only for not throwing.
            fragment.refreshActivityMenu();
        }
    }

    @Test
    public void headerChangesStoreAndOpensTheSidePanel() throws Exception {
        HomeActivity home = home("101");
        home.findViewById(R.id.change_store_ll).performClick();
        StoreSelectorActivity selector = Robolectric.buildActivity(StoreSelectorActivity.class, next(home, StoreSelectorActivity.class)).setup().get();
        // The selector opened from home shows an up arrow, and pressing it finishes the selector.
        assertTrue((selector.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(selector).clickMenuItem(android.R.id.home);
        assertTrue(selector.isFinishing());
        // The nav icon opens the side panel, which shows the store, its state and its hours.
        home.findViewById(R.id.nav_ic).performClick();
        View panel = home.findViewById(R.id.nav_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Koramangala, Bangalore\nOpen\nOpen till 11 pm",
                text(home, R.id.nav_store_txt) + "\n" + text(home, R.id.nav_state_txt) + "\n" + text(home, R.id.nav_time_txt));
        // Tapping the panel itself closes it.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void collapsedSectionStaysCollapsedAcrossRecreation() throws Exception {
        selectStore("101");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        waitFor(() -> home.findViewById(R.id.gif_ll).getVisibility() == View.GONE);
        // Row 5 is the Starters header. Tapping it collapses the section's 2 items, taking the
        // list from 15 rows to 13.
        row(home, 5).performClick();
        assertEquals(13, rowCount(home));
        // recreate destroys and rebuilds the activity, and the collapsed state must survive it.
        controller.recreate();
        assertEquals(13, rowCount(controller.get()));
        // Tapping the header again expands the section back to 15 rows.
        row(controller.get(), 5).performClick();
        assertEquals(15, rowCount(controller.get()));
    }
}
