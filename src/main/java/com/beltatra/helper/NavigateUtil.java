/*
 * Starts the search, API search, store selector and sign-in screens from any activity. The first
 * three copy the given bundle into the intent's extras, which the started screen reads, such as
 * "popular_list" for SearchActivity or "showBackButton" for the store selector.
 */
package com.beltatra.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltatra.activity.LoginActivity;
import com.beltatra.activity.SearchActivity;
import com.beltatra.activity.SearchActivityV2;
import com.beltatra.activity.StoreSelectorActivity;

public class NavigateUtil {

    public static void navigateToSearchActivityV2(Activity activity, Bundle bundle) {
        activity.startActivity(new Intent(activity, SearchActivityV2.class).putExtras(bundle));
    }

    public static void navigateToSearchActivity(Activity activity, Bundle bundle) {
        activity.startActivity(new Intent(activity, SearchActivity.class).putExtras(bundle));
    }

    public static void navigateToStoreSelector(Activity activity, Bundle bundle) {
        activity.startActivity(new Intent(activity, StoreSelectorActivity.class).putExtras(bundle));
    }

    public static void navigateToLogin(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // With clearTask the sign-in screen replaces every screen in the task, so back cannot
        // return to them.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }
}
