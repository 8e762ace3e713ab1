/*
 * Launches StoreSelectorActivity under Robolectric, waits until its list has an adapter and prints
 * each listed item's string form; it asserts nothing.
 */
package com.beltatra;

import android.widget.ListView;

import com.beltatra.activity.StoreSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start: launches the launcher on the sample data and prints what it lists. */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        StoreSelectorActivity activity = Robolectric.setupActivity(StoreSelectorActivity.class);
        final ListView list = activity.getListView();
        waitFor(() -> list.getAdapter() != null);
        System.out.println("Store selector shows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }
}
