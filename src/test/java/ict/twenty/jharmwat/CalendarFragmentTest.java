/*
 * Robolectric tests for the calendar tab. Each test starts MainActivity, switches the bottom
 * navigation to the calendar, and pins the calendar to December 2026 so month labels and event
 * counts are fixed. The tests then step through months with the arrow buttons and check how many
 * events each month has marked. They also tap day cells and check the detail card's visibility and
 * texts.
 */
package ict.twenty.jharmwat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import ict.twenty.jharmwat.activity.MainActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    private MainActivity activity;
    private CompactCalendarView calendar;

    @Before
    public void openCalendarTabOnDecember2026() {
        activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigationCalendar);
        // Runs the pending main-looper work so the fragment transaction from the navigation
        // selection completes before the calendar view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        calendar = activity.findViewById(R.id.calendarView);
        // A fixed date keeps the results independent of the day the test runs. Two clicks on the
        // next arrow then reach February 2027.
        calendar.setCurrentDate(new GregorianCalendar(2026, Calendar.DECEMBER, 10).getTime());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // a finger on the day's cell of the shown month, once the calendar has been drawn
    private void tapDay(int dayOfMonth) {
        // Drawing once onto a throwaway bitmap of the view's size makes the calendar lay out its
        // cells, so touch points land on day cells.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar month = Calendar.getInstance();
        month.setTime(calendar.getFirstDayOfCurrentMonth());
        // The cell index counts from the column of the month's first weekday, with Sunday as
        // column 0. February 2027 starts on a Monday (2), so day 21 gives 2 - 1 + 21 - 1 = 21,
        // which is column 0 of week row 3.
        int cell = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + dayOfMonth - 1;
        int width = calendar.getWidth() / 7;
        int height = calendar.getHeightPerDay();
        float x = cell % 7 * width + width / 2f;
        // Week rows start one day-height below the top, hence the +1. Adding half a cell aims at
        // the centre of the cell.
        float y = (cell / 7 + 1) * height + height / 2f;
        // A down event and an up event at the same point, 10 ms apart, make a tap on that cell.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void arrowsChangeTheMonthAndItsHolyDaysAreMarked() {
        activity.findViewById(R.id.ivNextMonth).performClick();
        activity.findViewById(R.id.ivNextMonth).performClick();
        assertEquals("February-2027", text(R.id.tvShowMonth));
        assertEquals(3, calendar.getEventsForMonth(calendar.getFirstDayOfCurrentMonth()).size());

        activity.findViewById(R.id.ivBackMonth).performClick();
        assertEquals("January-2027", text(R.id.tvShowMonth));
        assertEquals(5, calendar.getEventsForMonth(calendar.getFirstDayOfCurrentMonth()).size());
    }

    @Test
    public void tapOnHolyDayShowsItsCardWithDetailOnlyWhereItHasOne() {
        activity.findViewById(R.id.ivNextMonth).performClick();
        activity.findViewById(R.id.ivNextMonth).performClick();
        View card = activity.findViewById(R.id.cvDetailDay);

        // Day 21 of February 2027 has a title, a description and a detail, so both the card and
        // its detail line are visible.
        tapDay(21);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("วันมาฆบูชา", text(R.id.tvBSDTitle));
        assertEquals("ขึ้น 15 ค่ำ เดือน 3", text(R.id.tvBSDDescription));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBSDDetails).getVisibility());

        // Day 14 is an event without a detail, so only the detail line hides while the card stays.
        tapDay(14);
        assertEquals("วันพระ", text(R.id.tvBSDTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.tvBSDDetails).getVisibility());

        // Day 10 has no event, so the whole card hides.
        tapDay(10);
        assertEquals(View.GONE, card.getVisibility());
    }
}
