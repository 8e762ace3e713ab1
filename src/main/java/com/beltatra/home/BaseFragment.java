/*
 * Serves as a common base for the app's fragments and adds no members.
 */
package com.beltatra.home;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
