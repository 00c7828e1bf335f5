/*
 * Home screen of six menu cards, each starting its own activity. Every onResume checks the network
 * and reports it in a snackbar: while offline an indefinite warning offers a shortcut to the
 * wireless settings, and after coming online a short confirmation appears once, tracked by
 * firstTime. Both snackbars use the kanit_extralight.ttf asset font.
 */
package ict.twenty.jharmwat.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ict.twenty.jharmwat.R;
import ict.twenty.jharmwat.activity.HistoryActivity;
import ict.twenty.jharmwat.activity.LuckActivity;
import ict.twenty.jharmwat.activity.MapActivity;
import ict.twenty.jharmwat.activity.MoralsActivity;
import ict.twenty.jharmwat.activity.NewsActivity;
import ict.twenty.jharmwat.activity.PsalmsActivity;

public class MainFragment extends Fragment {

    CardView menuHistory, menuMeditation, menuPsalms, menuMorals, menuMap, menuDonate;
    /**
     * View passed to Snackbar.make for both the offline and online messages.
     */
    LinearLayout contentLayout;

    /**
     * True once the online confirmation has been shown; the offline branch clears it. Trace: being
     * online at the first resume shows the confirmation and sets it true, later online resumes
     * show nothing, and one offline resume resets it so the next online resume shows it again.
     */
    boolean firstTime = false;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        contentLayout = view.findViewById(R.id.contentLayout);

        menuHistory = view.findViewById(R.id.menuHistory);
        menuMeditation = view.findViewById(R.id.menuMeditation);
        menuPsalms = view.findViewById(R.id.menuPsalms);
        menuMorals = view.findViewById(R.id.menuMorals);
        menuMap = view.findViewById(R.id.menuMap);
        menuDonate = view.findViewById(R.id.menuDonate);

        menuHistory.setOnClickListener(menuHistoryClick);
        menuMeditation.setOnClickListener(menuMeditationClick);
        menuPsalms.setOnClickListener(menuPsalmsClick);
        menuMorals.setOnClickListener(menuMoralsClick);
        menuMap.setOnClickListener(menuMapClick);
        menuDonate.setOnClickListener(menuDonateClick);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        //checkInternetConnection
        checkConnection();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    View.OnClickListener menuHistoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), HistoryActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener menuMeditationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This card starts NewsActivity.
            Intent intent = new Intent(getContext(), NewsActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener menuPsalmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), PsalmsActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener menuMoralsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), MoralsActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener menuDonateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This card starts LuckActivity.
            Intent intent = new Intent(getContext(), LuckActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener menuMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), MapActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Check Internet is connection.
    private Boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no active network; a network that is
        // still connecting counts as online.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    private void checkConnection() {
        // The Boolean from isOnline is unboxed by the check in showSnackBar.
        showSnackBar(isOnline());
    }

    private void showSnackBar(Boolean isConnected) {
        if (!isConnected) {
            // LENGTH_INDEFINITE keeps the warning on screen until it is dismissed or replaced.
            Snackbar snackbar = Snackbar
                    .make(contentLayout, R.string.not_connect_internet, Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system wireless settings; returning to this fragment triggers
                    // onResume and a fresh check.
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });

            View sbView = snackbar.getView();
            // snackbar_action and snackbar_text are the design library's ids for the snackbar's
            // button and message, which lets the font be applied to them.
            TextView textViewAction = sbView.findViewById(R.id.snackbar_action);
            TextView textViewMessage = sbView.findViewById(R.id.snackbar_text);

            textViewMessage.setTypeface(getTypeFace());
            textViewAction.setTypeface(getTypeFace());

            snackbar.show();
            // Clearing the flag makes the next online check show the confirmation again.
            firstTime = false;
        } else {
            if (!firstTime) {
                Snackbar snackbarSuccess = Snackbar.make(contentLayout, R.string.connect_internet, Snackbar.LENGTH_SHORT);
                View sbView = snackbarSuccess.getView();
                TextView snackTextView = sbView.findViewById(R.id.snackbar_text);

                snackTextView.setTypeface(getTypeFace());

                snackbarSuccess.show();
                firstTime = true;
            }
        }
    }

    private Typeface getTypeFace() {
        // Loads a new Typeface from the asset on every call, so the offline branch loads it twice.
        return Typeface.createFromAsset(getContext().getAssets(), "kanit_extralight.ttf");
    }
}
