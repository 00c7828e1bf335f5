/*
 * Robolectric tests for the main screen. They check that the bottom navigation swaps the home,
 * calendar and timer fragments. They check that each home menu card starts its screen and that
 * each text screen shows its label and text. They also check the connectivity snackbar shown when
 * the device is offline or online.
 */
package ict.twenty.jharmwat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ict.twenty.jharmwat.activity.HistoryActivity;
import ict.twenty.jharmwat.activity.LuckActivity;
import ict.twenty.jharmwat.activity.MainActivity;
import ict.twenty.jharmwat.activity.MapActivity;
import ict.twenty.jharmwat.activity.MoralsActivity;
import ict.twenty.jharmwat.activity.NewsActivity;
import ict.twenty.jharmwat.activity.PsalmsActivity;
import ict.twenty.jharmwat.fragment.CalendarFragment;
import ict.twenty.jharmwat.fragment.LuckFragment;
import ict.twenty.jharmwat.fragment.MainFragment;
import ict.twenty.jharmwat.fragment.MapWatFragment;
import ict.twenty.jharmwat.fragment.TimerFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shown(AppCompatActivity activity) {
        // Fragment commits run later on the main looper, so the looper must be drained before the
        // container holds the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void startShowsHomeAndBottomNavigationReachesCalendarAndTimer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof MainFragment);

        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigation);
        navigation.setSelectedItemId(R.id.navigationCalendar);
        assertTrue(shown(activity) instanceof CalendarFragment);
        navigation.setSelectedItemId(R.id.navigationTimer);
        assertTrue(shown(activity) instanceof TimerFragment);
        navigation.setSelectedItemId(R.id.navigationHome);
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void homeMenuCardsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The two arrays are parallel: card i must start screens[i]. The donate card opens the
        // luck screen.
        int[] cards = {R.id.menuHistory, R.id.menuMeditation, R.id.menuPsalms, R.id.menuMorals, R.id.menuMap, R.id.menuDonate};
        Class<?>[] screens = {HistoryActivity.class, NewsActivity.class, PsalmsActivity.class, MoralsActivity.class,
                MapActivity.class, LuckActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // getNextStartedActivity removes the recorded intent it returns, so each check sees
            // only the start caused by its own card.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Only the first four screens are text screens, so titles and texts are checked just for
        // those. The map and luck screens are checked by the fragment they host.
        int[] titles = {R.string.menu_history, R.string.menu_meditation, R.string.menu_psalms, R.string.menu_morals};
        int[] texts = {R.string.text_history, R.string.text_meditation, R.string.text_psalms, R.string.text_morals};
        for (int i = 0; i < titles.length; i++) {
            Activity screen = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            assertEquals(screen.getString(titles[i]), screen.getTitle().toString());
            assertEquals(screen.getString(texts[i]), ((TextView) screen.findViewById(R.id.tvText)).getText().toString());
        }
        assertTrue(shown(Robolectric.setupActivity(MapActivity.class)) instanceof MapWatFragment);
        assertTrue(shown(Robolectric.setupActivity(LuckActivity.class)) instanceof LuckFragment);
    }

    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Returns null when no snackbar text view is in the hierarchy, which lets tests assert
        // that none is shown.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void offlineShowsLastingSnackbarWhoseActionOpensWirelessSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline before the activity starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Ten seconds of looper time would outlast a short snackbar, so finding the text
        // afterwards shows that the offline snackbar stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(activity.getString(R.string.not_connect_internet), snackbarText(activity));
        activity.findViewById(R.id.snackbar_action).performClick();
        // The snackbar's action starts the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void onlineShowsShortConnectedSnackbarOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the default network, the connected message shows.
        assertEquals(activity.getString(R.string.connect_internet), snackbarText(activity));

        // Five seconds is past the short snackbar's duration, so it has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbarText(activity));
        // Pausing and resuming must not show the connected message a second time.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snackbarText(activity));
    }
}
