/*
 * Robolectric tests for the map screen. The open helper builds MapActivity, optionally with
 * location permission granted, and gets the GoogleMap through the MapView. When permission is
 * granted, it waits until nine place markers have loaded. The tests then check the camera, style,
 * polygons and polylines, and the search and directions inputs toggled by the floating buttons.
 * They also check the permission and location-settings prompts, marker filtering and following the
 * device location. Routes are tested against a local route server and against a failing HTTP
 * server on port 18080. Private fragment fields are read by reflection, and waitFor polls with
 * real sleeps because the loading and routing results come from other threads.
 */
package ict.twenty.jharmwat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.CompletionInfo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.sun.net.httpserver.HttpServer;

import ict.twenty.jharmwat.activity.MapActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import routeserver.RouteServer;

@RunWith(RobolectricTestRunner.class)
public class MapWatFragmentTest {

    /**
     * Fine and coarse location are always granted or reported together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    private Fragment fragment;
    private GoogleMap map;

    private void open(boolean permitted) throws InterruptedException {
        if (permitted) {
            // Permission is granted before the activity is built, so the fragment already has it
            // at setup.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        ((MapView) activity.findViewById(R.id.mapViewWat)).getMapAsync(googleMap -> map = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        if (permitted) {
            // Nine markers means all the places have finished loading.
            waitFor(() -> map.getMarkers().size() == 9);
        }
    }

    // the background tasks and the server answer on other threads, then on the main one
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, which is about 5 seconds, draining the main looper
        // each time so posted results are applied. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Object field(String name) throws Exception {
        // getDeclaredField looks only at the fragment's own runtime class, not its superclasses.
        Field field = fragment.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment);
    }

    private SearchView searchView(int id) {
        return activity.findViewById(id);
    }

    // the user leaves the screen before the answer to the last search reaches it
    private void leaveBeforeTheAnswer() throws InterruptedException {
        // Destroys the activity while a request may still be in flight, then waits and drains, so
        // a late answer arrives after the screen is gone.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long shownMarkers() {
        // Counts only visible markers, because search results are checked through marker
        // visibility rather than through the total count.
        return map.getMarkers().stream().filter(Marker::isVisible).count();
    }

    @Test
    public void mapShowsTheWatWithStyleLayersMarkersAndFabMenu() throws Exception {
        open(true);
        // The camera starts on a fixed point at zoom 16.7.
        assertEquals(new LatLng(16.54126, 102.83269), map.getCameraPosition().target);
        assertEquals(16.7f, map.getCameraPosition().zoom, 0);
        assertNotNull(map.getMapStyle());
        // Three polygons and two polylines are drawn before any route, which is why a route later
        // makes three polylines.
        assertEquals(3, map.getPolygons().size());
        assertEquals(2, map.getPolylines().size());
        assertTrue(map.isMyLocationEnabled());

        // The search button shows the single search box. The directions button replaces it with
        // the start and end boxes.
        activity.findViewById(R.id.fabSearch).performClick();
        assertEquals(View.VISIBLE, searchView(R.id.etInputSearch).getVisibility());
        activity.findViewById(R.id.fabDirections).performClick();
        assertEquals(View.INVISIBLE, searchView(R.id.etInputSearch).getVisibility());
        assertEquals(View.VISIBLE, searchView(R.id.etInputStart).getVisibility());
        assertEquals(View.VISIBLE, searchView(R.id.etInputEnd).getVisibility());
        // A tap on the map hides both direction boxes.
        map.getOnMapClickListener().onMapClick(new LatLng(16.541, 102.832));
        assertEquals(View.INVISIBLE, searchView(R.id.etInputStart).getVisibility());
        assertEquals(View.INVISIBLE, searchView(R.id.etInputEnd).getVisibility());
    }

    @Test
    public void withoutPermissionOnlyTheStyleUntilTheUserGrantsIt() throws Exception {
        open(false);
        assertNotNull(map.getMapStyle());
        // Without permission only the style is applied: there are no markers or polygons, and the
        // my-location layer stays off.
        assertTrue(map.getMarkers().isEmpty() && map.getPolygons().isEmpty());
        assertFalse(map.isMyLocationEnabled());

        activity.findViewById(R.id.fabSearch).performClick();
        SearchView.SearchAutoComplete place = searchView(R.id.etInputSearch).findViewById(R.id.search_src_text);
        place.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // With no markers loaded, picking a place from the suggestions leaves the map without
        // markers.
        place.onCommitCompletion(new CompletionInfo(3, 3, "พระอุโบสถ")); // a place picked from the list
        assertTrue(map.getMarkers().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Replays the permission answer using the request code the fragment last used, as the
        // system does after the user accepts.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once granted, the nine markers load and my-location turns on.
        waitFor(() -> map.getMarkers().size() == 9);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void locationOffAsksToTurnItOnInTheLocationSettings() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the fragment asks for the location settings through an
        // intent-sender request with code 123.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open(false);
        ShadowActivity.IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(123, resolution.requestCode);
        // Sending that request opens the system location source settings.
        resolution.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void searchLeavesOnlyMatchingMarkersAndAnEmptyBoxShowsAll() throws Exception {
        open(true);
        // Submitting a place name leaves one visible marker, the one with that title.
        searchView(R.id.etInputSearch).setQuery("พระอุโบสถ", true);
        assertEquals(1, shownMarkers());
        assertTrue(map.getMarkers().stream().anyMatch(marker -> marker.isVisible() && marker.getTitle().equals("พระอุโบสถ")));

        // An empty query brings all nine markers back, even without submitting.
        searchView(R.id.etInputSearch).setQuery("", false);
        assertEquals(9, shownMarkers());
    }

    @Test
    public void myLocationButtonFollowsTheDevicesLocation() throws Exception {
        open(true);
        // Pressing the my-location button starts following updates, so the next simulated fix is
        // stored in currentLocation.
        map.getOnMyLocationButtonClickListener().onMyLocationButtonClick();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(16.5405);
        location.setLongitude(102.8312);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(16.5405, 102.8312), field("currentLocation"));
    }

    @Test
    public void directionsDrawThePathFromTheRouteServer() throws Exception {
        // Starts a local route server on port 18080 that reads the same places asset the app
        // ships.
        RouteServer server = RouteServer.start(18080, Paths.get("src/main/assets/places.json"));
        try {
            open(true);
            searchView(R.id.etInputStart).setQuery("พระอุโบสถ", true);
            shadowOf(Looper.getMainLooper()).idle();
            // With only a start chosen, no route is requested, so listPath is still null.
            assertEquals(null, field("listPath"));

            searchView(R.id.etInputEnd).setQuery("สะพานสติ", true);
            // Three polylines are the two base ones plus the route, and the route is the last one
            // added.
            waitFor(() -> map.getPolylines().size() == 3);
            assertEquals(Arrays.asList(new LatLng(16.5412, 102.8326), new LatLng(16.5409, 102.8338)),
                    map.getPolylines().get(2).getPoints());

            // An end place that does not exist yields an empty path list and the route line goes
            // away, leaving two polylines.
            searchView(R.id.etInputEnd).setQuery("ไม่มีสถานที่นี้", true);
            // Reflection errors are rethrown unchecked because a BooleanSupplier cannot throw
            // checked exceptions.
            waitFor(() -> {
                try {
                    return ((List<?>) field("listPath")).isEmpty();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(2, map.getPolylines().size());

            searchView(R.id.etInputEnd).setQuery("สะพานสติ", true);
            // Leaves while a request is in flight. The test then requires only that the late
            // answer does not fail anything.
            leaveBeforeTheAnswer();
        } finally {
            // Stopping the server in finally frees port 18080 for later tests even when an
            // assertion fails.
            server.stop();
        }
    }

    @Test
    public void directionsThatFailDrawNothingAndTheServerDownShowsAToast() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        // An HTTP server on the route port that answers every request with status 500 and records
        // that it was asked.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        failing.createContext("/", exchange -> {
            asked.set(true);
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            open(true);
            // The start is set without submitting. Submitting the end is what sends the route
            // request.
            searchView(R.id.etInputStart).setQuery("พระอุโบสถ", false);
            searchView(R.id.etInputEnd).setQuery("สะพานสติ", true);
            // Waits until the request reaches the server, then gives the reply half a second to be
            // handled.
            waitFor(asked::get);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // The 500 reply draws no route, so only the two base polylines remain.
            assertEquals(2, map.getPolylines().size());
        } finally {
            // stop(0) closes the server at once, so the next request finds nothing listening.
            failing.stop(0);
        }

        searchView(R.id.etInputEnd).setQuery("สะพานสติ", true);
        // With nothing listening, the connection is refused and the toast text names
        // ConnectException.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));

        searchView(R.id.etInputEnd).setQuery("สะพานสติ", true);
        // Leaving before this failing request answers must not add a second toast.
        leaveBeforeTheAnswer();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
