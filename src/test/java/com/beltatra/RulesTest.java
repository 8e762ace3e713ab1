/*
 * Robolectric tests that drive HomeActivity through the AppTestBase helpers home, serveFeed,
 * addToCart and server, then check the cart rows that DatabaseUtil reads back, the texts on screen
 * and the latest toast. The tests share static state: HomeActivity.searchItemList, the selected
 * section id and the cart in the database. Each assertion therefore depends on what the preceding
 * home() call loaded.
 */
package com.beltatra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatra.activity.HomeActivity;
import com.beltatra.database.DatabaseUtil;
import com.beltatra.helper.retrofit.UenApiUtil;
import com.beltatra.home.HomeFragment;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.cart.CartItemModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.Headers;

/** The rules the jobs rest on: the feed cache, the feed states, the cart and the scroll offsets. */
public class RulesTest extends AppTestBase {

    /**
     * Finds the HomeFragment placed in fragment_container through the platform fragment manager;
     * the cast throws ClassCastException if any other fragment sits there.
     */
    private static HomeFragment fragment(HomeActivity home) {
        return (HomeFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void cachedFeedIsFetchedAgainInAnotherHour() throws Exception {
        home("101");
        // Stopping the server makes any new fetch fail, so an error toast later can only come from
        // a refetch and not from the cached feed.
        server.stop(0);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("uen_prefs", 0);
        // the same hour of day, a day earlier
        sp.edit().putInt("feed_time", sp.getInt("feed_time", 0) - 24).apply();
        home("101");
        // The toast shows that the second home() went to the stopped server instead of reusing the
        // cached feed, although the stored hour of day is unchanged.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAGzipContentEncodingIsGunzipped() {
        assertTrue(UenApiUtil.bodyGZIPEncoded(Headers.of("Content-Encoding", "gzip")));
        // A response with no Content-Encoding header at all must read as not gzipped.
        assertFalse(UenApiUtil.bodyGZIPEncoded(Headers.of("Content-Type", "application/json")));
    }

    @Test
    public void statusZeroWithoutMenuShowsTheMessageOfAnOpenStoreAndEmptiesTheCart() throws Exception {
        // The feed has only status 0 and a msg, with no rows, so the activity has to show the
        // open-store empty view with that message.
        serveFeed("101", "{\"status\":0,\"msg\":\"Nothing to order yet\"}");
        // A cart row is added first, so the last assertion proves the feed emptied the cart.
        addToCart("101");
        HomeActivity home = home("101");
        assertEquals("Nothing to order yet", ((TextView) home.findViewById(R.id.no_data_open)).getText().toString());
        assertEquals("Open", ((TextView) home.findViewById(R.id.nav_state_txt)).getText().toString());
        // No toast: status 0 is handled as a state, not as an error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseUtil.getAllCartItemsFromDb().isEmpty());
    }

    @Test
    public void cartRowsAreKeyedByMappingAndMarkedHnhForViewTypeThree() throws Exception {
        HomeActivity home = home("101");
        // Items 0 and 5 of the list loaded from the feed; the assertion on is_hnh below expects
        // item 5 to be the one of view type three.
        MenuItemModel paneer = HomeActivity.searchItemList.get(0);
        MenuItemModel butterChicken = HomeActivity.searchItemList.get(5);
        // A one-element array lets the lambda set a flag, since locals captured by a lambda must
        // be effectively final.
        final boolean[] called = {false};
        fragment(home).updateCartItem(paneer, "1", "i1", "", "", null);
        // Same item and item id as the call above but with mapping m1, so it becomes a second row
        // instead of raising the first row's quantity.
        fragment(home).updateCartItemWithMapping(paneer, "3", "i1", "", "", "m1", () -> called[0] = true);
        fragment(home).updateCartItem(butterChicken, "1", "i5", "", "", null);
        assertTrue(called[0]);
        List<CartItemModel> cart = DatabaseUtil.getAllCartItemsFromDb();
        assertEquals(3, cart.size());
        assertEquals("m1", cart.get(1).getMappingId());
        assertEquals("1", cart.get(2).getIsHnh());
        // The count adds up quantities, not rows: 1 + 3 + 1 = 5 over the three rows.
        assertEquals("5 items", ((TextView) home.findViewById(R.id.cart_item_count_txt)).getText().toString());
        // Quantity 0 for mapping m1 removes only that row, and the unmapped paneer row keeps its
        // quantity of 1.
        fragment(home).updateCartItemWithMapping(paneer, "0", "i1", "", "", "m1", null);
        assertEquals("1", DatabaseUtil.getAllCartItemsFromDb().get(0).getQty());
        assertEquals(2, DatabaseUtil.getAllCartItemsFromDb().size());
    }

    @Test
    public void aFeedOfAnotherBusinessEmptiesTheCart() throws Exception {
        addToCart("101");
        home("101");
        // Loading the feed of the business the cart was filled for leaves the row in place.
        assertEquals(1, DatabaseUtil.getAllCartItemsFromDb().size());
        home("102");
        assertTrue(DatabaseUtil.getAllCartItemsFromDb().isEmpty());
    }

    @Test
    public void scrollSkipsOnlyTheHeaderRowsTheFeedHas() throws Exception {
        HomeActivity home = home("102");
        HomeActivity.setSelectedSectionId(" T1 ");
        fragment(home).notifyAdapterChanged();
        // Advances Robolectric's main looper by 300 ms so that tasks posted with a delay up to
        // that time, such as the scroll, run before the assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = home.findViewById(R.id.token_recycler);
        // Thalis' header, after the reviews and "Menu" rows
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The selection is used up: after the scroll it is null again.
        assertNull(HomeActivity.getSelectedSectionId());
    }
}
