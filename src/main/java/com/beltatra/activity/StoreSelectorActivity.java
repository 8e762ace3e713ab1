/*
 * Fetches the store list from the API on create and shows each store as "locality, city". Tapping
 * a store saves it as the current business and restarts the app's task at HomeActivity. A failed
 * call or an empty body only shows a toast, so the list stays as it was. The up arrow, shown when
 * the "showBackButton" extra is true, closes the screen.
 */
package com.beltatra.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltatra.R;
import com.beltatra.helper.AppUtil;
import com.beltatra.helper.UenPreferences;
import com.beltatra.helper.retrofit.UenApiClient;
import com.beltatra.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: lists the stores; the one tapped becomes the current business. */
public class StoreSelectorActivity extends ListActivity {
    /**
     * Replaced by the response body; its indexes match the shown names because the names are built
     * from it in order.
     */
    private List<LocationModel> stores = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("showBackButton", false) && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread, so
        // the list adapter can be set directly.
        UenApiClient.create().getStoresApi().enqueue(new Callback<List<LocationModel>>() {
            @Override
            public void onResponse(Call<List<LocationModel>> call, Response<List<LocationModel>> response) {
                // A response with no body, such as one with an error status, is handled like a
                // failure.
                if (response.body() == null) {
                    AppUtil.showToast(StoreSelectorActivity.this, getString(R.string.something_went_wrong));
                    return;
                }
                stores = response.body();
                List<String> names = new ArrayList<>();
                for (LocationModel store : stores) {
                    names.add(store.getLocality() + ", " + store.getCity());
                }
                setListAdapter(new ArrayAdapter<>(StoreSelectorActivity.this, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(Call<List<LocationModel>> call, Throwable t) {
                AppUtil.showToast(StoreSelectorActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Stored as JSON through UenPreferences before HomeActivity starts, so the home screen
        // reads the new store.
        new UenPreferences(this).setCurrentBusiness(stores.get(position));
        // The flags clear every screen in the task, so back from the home screen returns neither
        // here nor to an older home screen.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
