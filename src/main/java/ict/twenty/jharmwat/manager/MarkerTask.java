/*
 * Reads the place list from a JSON asset in the background, then adds the markers on the UI thread
 * and keeps them so that a text filter can show or hide them. Each array entry needs latitude,
 * longitude and name. setTextQuery may be called before loading ends, because the query is stored
 * and onPostExecute applies it again to the new markers.
 */
package ict.twenty.jharmwat.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * MarkerTask: loads the wat's places from assets/places.json and puts a marker on the map for each,
 * showing only those whose name contains the text query
 */
public class MarkerTask extends AsyncTask<Void, Void, List<MarkerOptions>> {

    private static final String TAG = MarkerTask.class.getSimpleName();

    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Starts empty, which String.contains finds in every title, so all markers show until a query
     * is set.
     */
    private String textQuery = "";

    public MarkerTask(GoogleMap map) {
        this.map = map;
    }

    @Override
    protected List<MarkerOptions> doInBackground(Void... voids) {
        List<MarkerOptions> places = new ArrayList<>();
        try (InputStream is = Contextor.getInstance().getContext().getAssets().open("places.json")) {
            for (JsonElement element : new JsonParser().parse(new InputStreamReader(is, "UTF-8")).getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                places.add(new MarkerOptions()
                        .position(new LatLng(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()))
                        .title(place.get("name").getAsString()));
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read places.json", e);
        }
        // If the asset can't be opened, the list is empty, so onPostExecute never receives null.
        return places;
    }

    @Override
    protected void onPostExecute(List<MarkerOptions> places) {
        for (MarkerOptions place : places) {
            markers.add(map.addMarker(place));
        }
        // Applies a query set while loading was still running to the markers just added.
        setTextQuery(textQuery);
    }

    public void setTextQuery(String query) {
        textQuery = query == null ? "" : query;
        for (Marker marker : markers) {
            // The match is a case-sensitive substring test: the query "Hall" shows a marker titled
            // "Main Hall", but "hall" hides it.
            marker.setVisible(marker.getTitle().contains(textQuery));
        }
    }
}
