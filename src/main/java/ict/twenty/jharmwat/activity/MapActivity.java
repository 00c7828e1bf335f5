/*
 * Hosts a new MapWatFragment, built through its Companion newInstance factory, as the screen's
 * only fragment.
 */
package ict.twenty.jharmwat.activity;

import android.support.v4.app.Fragment;

import ict.twenty.jharmwat.fragment.MapWatFragment;

public class MapActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return MapWatFragment.Companion.newInstance();
    }
}
