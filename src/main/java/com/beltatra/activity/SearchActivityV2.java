/*
 * Hosts HomeFragment with a single argument, isSearch set to true, and no other extras;
 * NavigateUtil opens it.
 */
package com.beltatra.activity;

import android.os.Bundle;

/** Search through the API: HomeFragment in search mode. */
public class SearchActivityV2 extends MenuHostActivity {

    @Override
    protected Bundle fragmentArguments() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isSearch", true);
        return arguments;
    }
}
