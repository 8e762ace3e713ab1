/*
 * Hosts HomeFragment with this screen's intent extras as its arguments, as sent by
 * MenuHostActivity.selectSection.
 */
package com.beltatra.activity;

import android.os.Bundle;

/** One section's feed: HomeFragment with this screen's extras as its arguments. */
public class MenuSectionVariantsActivity extends MenuHostActivity {

    @Override
    protected Bundle fragmentArguments() {
        return getIntent().getExtras();
    }
}
