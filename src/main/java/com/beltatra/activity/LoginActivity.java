/*
 * Shows a screen holding a single TextView with the signed-out message and no other controls;
 * NavigateUtil.navigateToLogin opens it, optionally as a new cleared task.
 */
package com.beltatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.beltatra.R;

/**
 * Stand-in for the sign-in screen: signing in is a service this program does not hold, so this
 * screen only says that the user is signed out.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.signed_out);
        setContentView(text);
    }
}
