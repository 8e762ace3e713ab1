/*
 * Gives each Robolectric test its own stub HTTP server, backed by a temporary JSON file that a
 * test can rewrite mid-test to change later answers. startServer and stopServer bracket every
 * test. The helpers select a store, seed the cart, open screens and read list rows. waitFor idles
 * the main looper so that Retrofit callbacks posted there can run. Static state on HomeActivity is
 * reset before each test because it outlives any one activity.
 */
package com.beltatra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatra.activity.HomeActivity;
import com.beltatra.database.DatabaseUtil;
import com.beltatra.helper.UenPreferences;
import com.beltatra.helper.retrofit.UenApiClient;
import com.beltatra.model.LocationModel;
import com.beltatra.model.cart.CartItemModel;
import com.beltatra.stub.StubApiServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Starts the stub server on a copy of the sample data, with the app's base URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Bound to a free port. A test may add contexts to it or stop it early.
     */
    protected HttpServer server;
    /**
     * The served data. Rewriting it changes every later answer, which is what serveFeed and
     * serveSample rely on.
     */
    protected File data;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new temporary file, so one test's edits never reach another.
        data = File.createTempFile("data", ".json");
        serveSample();
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = StubApiServer.start(0, data.getPath());
        // Must be set before any screen starts, since UenApiClient.create reads BASE_URL on every
        // call.
        UenApiClient.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        // These statics survive from test to test in the same JVM, so leftovers would leak one
        // test's home list into the next.
        HomeActivity.menuItemIdMap.clear();
        HomeActivity.searchItemList.clear();
        HomeActivity.setSelectedSectionId(null);
    }

    @After
    public void stopServer() {
        // stop(0) does not wait for open exchanges to finish.
        server.stop(0);
        data.delete();
    }

    protected void serveSample() throws Exception {
        // Also used mid-test to restore the normal feeds after serveFeed has changed them.
        Files.copy(Paths.get("stubs/sample-data.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Puts a cart row of the business, as a + on the home list does. */
    protected static void addToCart(String businessId) {
        // Runs before the insert because a test may seed the cart before any screen has opened.
        DatabaseUtil.init(RuntimeEnvironment.getApplication());
        // Adds item i1 with quantity 1 at sp 180 and tax 9, with empty parent and discount.
        DatabaseUtil.addCartItemToDb(prefs(), new CartItemModel("i1", "1", "", businessId, "180", "", "9"));
    }

    /** Serves this document as the business's feed from now on. */
    protected void serveFeed(String businessId, String feed) throws Exception {
        // Reads the current file rather than the sample, so earlier serveFeed edits to other
        // businesses are kept.
        JsonObject all = new JsonParser().parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // add replaces any existing entry for that id. The data must already hold a "feeds"
        // object, or the call throws.
        all.getAsJsonObject("feeds").add(businessId, new JsonParser().parse(feed));
        // Writes the data back as compact UTF-8 JSON, which the server uses from its next request.
        Files.write(data.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected static UenPreferences prefs() {
        return new UenPreferences(RuntimeEnvironment.getApplication());
    }

    /** Makes the sample store with this id current, as the store selector does. */
    protected static void selectStore(String id) throws Exception {
        // Reads the untouched sample rather than the served copy, so the store is found even after
        // serveFeed.
        JsonObject sample = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement store : sample.getAsJsonArray("stores")) {
            // An unknown id, such as "999" in JobsTest, stores nothing and leaves any stored
            // business in place.
            if (store.getAsJsonObject().get("id").getAsString().equals(id)) {
                // Gson maps the JSON store onto LocationModel and saves it as the current
                // business.
                prefs().setCurrentBusiness(new Gson().fromJson(store, LocationModel.class));
            }
        }
    }

    /** Starts a host screen and waits until its feed request, if any, has been handled. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup drives the activity through create, start, post-create, resume and visible.
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // gif_ll counts as the loading view: once it is GONE, the feed callback has run. A screen
        // that never hides it makes this call time out.
        waitFor(() -> activity.findViewById(R.id.gif_ll).getVisibility() == View.GONE);
        return activity;
    }

    protected static HomeActivity home(String storeId) throws Exception {
        // The store must be stored before opening, because home requests that store's feed during
        // setup.
        selectStore(storeId);
        return open(HomeActivity.class, null);
    }

    /** The intent of the screen the activity started last, checked to be of that class. */
    protected static Intent next(Activity from, Class<?> screen) {
        // Each call takes one started intent off the queue. If nothing was started, the intent is
        // null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row at the position, scrolled into view. */
    protected static View row(Activity activity, int position) {
        // token_recycler is the list that the home, search and section screens all use.
        RecyclerView list = activity.findViewById(R.id.token_recycler);
        list.scrollToPosition(position);
        // Idling lets layout run so the holder exists; without it the lookup can return null.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rowCount(Activity activity) {
        // Counts adapter items, including rows that are not laid out.
        return ((RecyclerView) activity.findViewById(R.id.token_recycler)).getAdapter().getItemCount();
    }

    /** Idles the main looper until the condition holds, for 5 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms make the 5 s limit. Each sleep gives the network thread time to
        // deliver, and each idle runs what it posted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Checks once more, so a condition met on the final idle still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
