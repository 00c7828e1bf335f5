/*
 * Base class for screens that show a single fragment in R.id.contentContainer. Subclasses supply
 * the fragment through newFragment, and onCreate adds it only on a fresh start.
 */
package ict.twenty.jharmwat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import ict.twenty.jharmwat.R;

/**
 * FragmentHostActivity: a screen of the home menu that shows one fragment
 */
public abstract class FragmentHostActivity extends AppCompatActivity {

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // Skipped when the activity is restored from saved state, because the fragment manager
        // already brings back the earlier fragment; adding it again would stack a second copy in
        // the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer, newFragment())
                    .commit();
        }
    }
}
