/*
 * Hosts a new LuckFragment, built by its newInstance factory, as the screen's only fragment.
 */
package ict.twenty.jharmwat.activity;

import android.support.v4.app.Fragment;

import ict.twenty.jharmwat.fragment.LuckFragment;

public class LuckActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return LuckFragment.newInstance();
    }
}
