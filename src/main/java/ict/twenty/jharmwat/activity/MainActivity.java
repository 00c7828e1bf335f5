/*
 * Main screen with a bottom navigation bar. On a fresh start it shows the home fragment in the
 * content container. When the user selects an item, it puts a newly built home, calendar or timer
 * fragment in place of whatever the container holds.
 */
package ict.twenty.jharmwat.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import ict.twenty.jharmwat.R;
import ict.twenty.jharmwat.fragment.CalendarFragment;
import ict.twenty.jharmwat.fragment.MainFragment;
import ict.twenty.jharmwat.fragment.TimerFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the last shown fragment, so the home
        // fragment is placed only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(MainFragment.newInstance());
        }

        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelected);
    }

    /**
     * Returning true marks the tapped item as selected. Any other item id returns false and leaves
     * the content unchanged.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelected = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigationHome:
                    showFragment(MainFragment.newInstance());
                    return true;
                case R.id.navigationCalendar:
                    showFragment(CalendarFragment.newInstance());
                    return true;
                case R.id.navigationTimer:
                    showFragment(TimerFragment.Companion.newInstance());
                    return true;
            }
            return false;
        }
    };

    /**
     * Uses replace rather than add, so the container holds one fragment at a time. Nothing is
     * added to the back stack, so Back does not step through earlier tabs.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment)
                .commit();
    }
}
