/*
 * Shows a month calendar of Buddhist sabbath days read from the asset buddhist_sabbath_days.json.
 * While the view is built, the default Realm is wiped and reopened, and the JSON records are
 * copied into it. Each record becomes one calendar event placed at its epoch-millisecond time.
 * Selecting a day with an event, or opening the screen on such a day, looks the record up in Realm
 * by that same time and fills the detail card; a day without events hides the card. The Realm
 * opened in initInstances stays open until onDestroy closes it.
 */
package ict.twenty.jharmwat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ict.twenty.jharmwat.R;
import ict.twenty.jharmwat.dao.BuddhistSabbathDay;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarFragment extends Fragment {

    private static String TAG = CalendarFragment.class.getSimpleName();

    /**
     * Opened in initInstances, written by loadBuddhistSDay, read by getDetail and closed in
     * onDestroy.
     */
    private Realm realm;

    CompactCalendarView compactCalendarView;
    List<Event> dayData;

    ImageView ivBack, ivNext;
    TextView tvShowMonth;

    TextView tvBSDTitle, tvBSDDescrip, tvBSDDetails;
    CardView cvDetailDay;

    View.OnClickListener cardViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public static CalendarFragment newInstance() { //create object
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        tvBSDTitle = view.findViewById(R.id.tvBSDTitle);
        tvBSDDescrip = view.findViewById(R.id.tvBSDDescription);
        tvBSDDetails = view.findViewById(R.id.tvBSDDetails);

        ivBack = view.findViewById(R.id.ivBackMonth);
        ivNext = view.findViewById(R.id.ivNextMonth);

        tvShowMonth = view.findViewById(R.id.tvShowMonth);

        cvDetailDay = view.findViewById(R.id.cvDetailDay);
        compactCalendarView = view.findViewById(R.id.calendarView);

        //Realm
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().build();
        // Deleting the default Realm files before opening means the copy in loadBuddhistSDay
        // starts from an empty database instead of adding to records left from an earlier run.
        Realm.deleteRealm(realmConfiguration);
        realm = Realm.getInstance(realmConfiguration);

        Date d = new Date();
        // Must run after realm is assigned, because loadBuddhistSDay writes the parsed records
        // through it.
        List<BuddhistSabbathDay> buddhistSabbathDaysList = loadBuddhistSDay();

        // The header shows the full month name, a hyphen and the four-digit year; onMonthScroll
        // rewrites it with the same pattern.
        tvShowMonth.setText(DateFormat.format("MMMM-yyyy", d.getTime()));

        //ตั้งค่าให้ย่อชื่อเดือน
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);

        for (int i = 0; i < buddhistSabbathDaysList.size(); i++) {
            String details = buddhistSabbathDaysList.get(i).getTitle() + "\n" + buddhistSabbathDaysList.get(i).getDescription();
            // Each record's time string is parsed as epoch milliseconds so the dot lands on that
            // day, and the event text joins title and description on two lines; the colour is ARGB
            // with alpha 225.
            Event ev1 = new Event(Color.argb(225, 255, 193, 7), Long.parseLong(buddhistSabbathDaysList.get(i).getTime()), details);
            compactCalendarView.addEvent(ev1);
        }

        // getEvents returns the events on the same calendar day as now, so the card opens
        // pre-filled only when today has an event; otherwise its visibility is left as the layout
        // sets it.
        List<Event> events = compactCalendarView.getEvents(d);

        if (events.size() > 0) {
            // Only the first event of the day is looked up and shown.
            getDetail(events.get(0).getTimeInMillis());
            cvDetailDay.setVisibility(View.VISIBLE);
        }

        //OnClick Day
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                List<Event> events = compactCalendarView.getEvents(dateClicked);
                if (events.size() > 0) {
                    dayData = compactCalendarView.getEvents(dateClicked);
                    cvDetailDay.setVisibility(View.VISIBLE);
                    getDetail(events.get(0).getTimeInMillis());
                } else {
                    // Hiding the card on an empty day keeps the previous day's details from
                    // staying on screen.
                    cvDetailDay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                tvShowMonth.setText(DateFormat.format("MMMM-yyyy", firstDayOfNewMonth));
            }
        });

        cvDetailDay.setOnClickListener(cardViewClick);
        // The arrow images move the calendar one month back or forward.
        ivBack.setOnClickListener(v -> compactCalendarView.scrollLeft());
        ivNext.setOnClickListener(v -> compactCalendarView.scrollRight());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Finds the record whose stored time string equals the decimal form of the event's
     * milliseconds, so only strings that survive Long.parseLong followed by Long.toString can
     * match; a stored "01000" parses to 1000 but is searched as "1000" and not found. At least one
     * match is assumed, since the first result is read directly.
     */
    private void getDetail(long timeToGetDetail) {
        RealmResults<BuddhistSabbathDay> query = realm.where(BuddhistSabbathDay.class).equalTo("time", Long.toString(timeToGetDetail)).findAll();

        tvBSDTitle.setText(query.get(0).getTitle());
        tvBSDDescrip.setText(query.get(0).getDescription());
        // The detail field is optional; when it is null the text is cleared and the view is
        // removed from the layout so no blank gap remains.
        if (query.get(0).getDetail() != null) {
            tvBSDDetails.setText(query.get(0).getDetail());
            tvBSDDetails.setVisibility(View.VISIBLE);
        } else {
            tvBSDDetails.setText(null);
            tvBSDDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the JSON asset as a list of records, copies them into Realm in one transaction and
     * returns a plain list of the managed copies; returns null when the asset cannot be opened.
     */
    private ArrayList<BuddhistSabbathDay> loadBuddhistSDay() {
        String filename = "buddhist_sabbath_days.json";
        InputStream is;
        try {
            is = getContext().getAssets().open(filename);
        } catch (IOException e) {
            return null;
        }
        Gson gson = new GsonBuilder().create();
        List<BuddhistSabbathDay> bsdList = gson.fromJson(new JsonParser().parse(new InputStreamReader(is)), new TypeToken<List<BuddhistSabbathDay>>() {
        }.getType());
        realm.beginTransaction();
        List<BuddhistSabbathDay> findRealmBSD = realm.copyToRealm(bsdList);
        realm.commitTransaction();
        // The list holds the objects returned by copyToRealm, so their getters read from the open
        // Realm.
        return new ArrayList<>(findRealmBSD);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
