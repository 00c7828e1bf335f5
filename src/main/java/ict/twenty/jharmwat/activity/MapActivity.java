package ict.twenty.jharmwat.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import ict.twenty.jharmwat.fragment.MapWatFragment;

public class MapActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return MapWatFragment.Companion.newInstance();
    }

    // MapWatFragment asks for the location permission through this activity: hand the answer on to it
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
