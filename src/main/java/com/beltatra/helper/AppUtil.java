/*
 * Small static helpers for checking the network connection and showing short toasts.
 */
package com.beltatra.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.beltatra.R;

public class AppUtil {

    /** True when a network is connected; otherwise says so as a toast or a dialog, as asked. */
    public static boolean check_internet(Context context, boolean showToast, boolean showDialog) {
        // A missing connectivity service counts as no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // Toast and dialog are separate flags, so both, one or neither may show; false is returned
        // in every case.
        if (showToast) {
            showToast(context, context.getString(R.string.no_internet));
        }
        if (showDialog) {
            new AlertDialog.Builder(context).setMessage(R.string.no_internet).setPositiveButton(android.R.string.ok, null).show();
        }
        return false;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
