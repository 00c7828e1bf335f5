/*
 * Shows a map of one fixed site. On it the fragment draws bundled KML layers and markers, lets the
 * user filter places through a search field, and draws paths between two named places. onCreate
 * checks location permission, builds the location request and starts a device settings check.
 * onViewCreated binds the views, forwards lifecycle calls to the MapView and asks for the map
 * asynchronously. onMapReady, only while the permission flag is true, styles the map, wires every
 * search and click listener and draws the layers and markers. The start and end text go into
 * placeStart and placeEnd. addPath reads them, redraws the map and fetches path files from the
 * server. Location updates start when the my-location button is pressed, stop on each pause and
 * restart on resume.
 */
package ict.twenty.jharmwat.fragment

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.maps.android.data.kml.KmlLayer

import ict.twenty.jharmwat.R
import ict.twenty.jharmwat.dao.KmlPath
import ict.twenty.jharmwat.manager.ApiService
import ict.twenty.jharmwat.manager.Contextor
import ict.twenty.jharmwat.manager.DownloadKmlFile
import ict.twenty.jharmwat.manager.HttpManager
import ict.twenty.jharmwat.manager.MarkerTask

import java.io.IOException

import org.xmlpull.v1.XmlPullParserException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onViewCreated delivers the map to
 * onMapReady.
 */
class MapWatFragment : Fragment(), OnMapReadyCallback {
    private lateinit var mMapView: MapView
    private val TAG = "MapWatFragment"

    private var mLocationPermissionGranted: Boolean = false
    private var mapWat: GoogleMap? = null
    private lateinit var markerTask: MarkerTask
    /**
     * Suggestion list shared by the adapter of all three search fields in setupSearchViewComplete;
     * picking an item copies its text into the field.
     */
    var dataArr = arrayOf(
        "หลวงปู่ใหญ่",
        "พระธรรมจักร",
        "พระมหาเจดีย์พุทธเมตตาหลวง",
        "พระอุโบสถ",
        "โรงทาน",
        "สะพานสติ",
        "ศาลาริมน้ำ",
        "หลวงปู่ใหญ่ปางลีลา",
        "พระศรีอริยเมตไตรย์", //9
        "พระแม่ธรณี", //10
        "พระอินทร์",
        "ท้าวจตุโลกบาล",
        "สวนมะลิวัลย์", //13
        "เมรุ",
        "พระสิวลี",
        "เขตแม่ชี",  //16
        "พระพรหม",
        "พระสังกัจจายน์",
        "เจ้าแม่กวนอิมหยก",
        "นกกระจอกเทศ",
        "พระพุทธรูปปางนาคปรก",
        "ศาลาพระหยก",
        "หอฉัน(จุดถวายสังฆทาน)",
        "ศาลารวมเทพ (จุดลงทะเบียนปฏิบัติธรรม)",
        "ระฆังใหญ่",
        "พระพุทธธรรมจักร",
        "น้ำตกพญานาค",
        "เจดีย์ทันใจ พระอินทร์ พระพิฆเณศ",
        "สวนสัตว์",
        "พระพุทธรูปปางปรินิพพาน",
        "พระพุทธรูปปางป่าเลไลยก์",
        "หลวงปู่ขาว",
        "ร้านขายของสังฆทาน",
        "ร้านอาหาร",
        "พระพุทธรูปปางประสูติ",
        "อุทยานน้ำตก",
        "ลานพระมหากษัตริย์ 5 พระองค์",
        "ที่จอดรถ",
        "ห้องน้ำ"
    )
    private lateinit var searchViewEndAutoComplete: SearchView.SearchAutoComplete
    private lateinit var searchViewPlaceAutoComplete: SearchView.SearchAutoComplete
    private lateinit var searchViewStartAutoComplete: SearchView.SearchAutoComplete


    /**
     * Becomes true once the my-location button is pressed and never goes back to false, so every
     * later onResume restarts updates.
     */
    private var requestingLocationUpdates: Boolean = false

    private var locationRequest : LocationRequest? = null
    /**
     * Both intervals are in milliseconds: updates are wanted about every 5 s but may arrive as
     * often as every 1 s.
     */
    private val INTERVAL : Long = 5000
    private val FASTEST_INTERVAL : Long = 1000
    private val REQUEST_CHECK_SETTINGS : Int = 123

    private val FINE_LOCATION : String = Manifest.permission.ACCESS_FINE_LOCATION
    private val COARSE_LOCATION : String = Manifest.permission.ACCESS_COARSE_LOCATION
    private val LOCATION_PERMISSION_REQUEST_CODE : Int = 1412
    /**
     * Zoom level used whenever the camera is moved to watLocation.
     */
    private val DEFAULT_ZOOM : Float = 16.7f
    /**
     * Fixed centre of the site; the camera is moved here when the map is ready and permission is
     * held.
     */
    private val watLocation = LatLng(16.54126, 102.83269)
    /**
     * Starts at watLocation until the first fix; in the shown code it is read only by the log in
     * the location callback.
     */
    private var currentLocation : LatLng = watLocation

    var apiInterface: ApiService? = null
    private lateinit var fabSearch : FloatingActionButton
    private lateinit var fabDirections : FloatingActionButton
    private lateinit var fabMenu : FloatingActionMenu
    private lateinit var searchViewPlace : SearchView
    private lateinit var searchViewStart : SearchView
    private lateinit var searchViewEnd : SearchView
    private var layerKmlPath: KmlLayer? = null

    private lateinit var fusedLocationClient : FusedLocationProviderClient
    lateinit var locationCallback: LocationCallback

    private var fabMode : FabMenuMode = FabMenuMode.NO
    /**
     * An empty string means no place chosen yet; the query listeners in onMapReady fill both
     * fields and addPath reads them.
     */
    private var placeStart : String = ""
    private var placeEnd : String = ""

    /**
     * Holds the last server reply of path entries; it stays null when the reply has no body.
     */
    internal var listPath : List<KmlPath>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so only the permission flag and the request are set up
        // here.
        getLocationPermission()

        // Before API 23 permissions are granted at install time, so the flag is forced true
        // without a runtime prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mLocationPermissionGranted = true
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Contextor.getInstance().context)
        // Must run before any startLocationUpdate call, because that call passes locationRequest
        // to the client.
        createLocationRequest()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_map_wat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initInstance(view)
        // MapView needs its own onCreate forwarded before getMapAsync, or the map is never
        // delivered.
        mMapView.onCreate(savedInstanceState)
        mMapView.getMapAsync(this)

        locationCallback = object : LocationCallback(){
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult != null) {
                    for (location in locationResult.locations) {
                        // Each location in a batch overwrites the last one, so after the loop
                        // currentLocation holds the final fix.
                        currentLocation = LatLng(location.latitude, location.longitude)
                        if (requestingLocationUpdates) {
                        }
                        Log.d(TAG, "CurrentLocation : $currentLocation")
                    }
                }
            }
        }

        // These run after initInstance because they use the lateinit views bound there.
        setupSearchView()
        setupFabSearch()
        setupFabStartEnd()
        setupSearchViewComplete()

    }

    private fun initInstance(view: View){
        // Initializes the Maps SDK before the MapView is looked up and used.
        initMap()
        mMapView = view.findViewById(R.id.mapViewWat)
        fabMenu = view.findViewById(R.id.fab_menu)
        fabSearch = view.findViewById(R.id.fabSearch)
        fabDirections = view.findViewById(R.id.fabDirections)
        searchViewPlace = view.findViewById(R.id.etInputSearch)
        searchViewStart = view.findViewById(R.id.etInputStart)
        searchViewEnd = view.findViewById(R.id.etInputEnd)
        // search_src_text is the text field inside each SearchView; it is what the autocomplete
        // adapters and item listeners attach to.
        searchViewEndAutoComplete = searchViewEnd.findViewById(R.id.search_src_text)
        searchViewPlaceAutoComplete = searchViewPlace.findViewById(R.id.search_src_text)
        searchViewStartAutoComplete = searchViewStart.findViewById(R.id.search_src_text)
    }


    override fun onStart() {
        super.onStart()
        mMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
        // Updates resume only if the my-location button was pressed earlier; otherwise no location
        // is requested.
        if (requestingLocationUpdates)
            startLocationUpdate()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
        // Updates stop on every pause, but requestingLocationUpdates stays set, so onResume
        // restarts them.
        stopLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        mMapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    private fun getWatLocation(){
        moveCamera(watLocation, DEFAULT_ZOOM)
    }

    private fun startLocationUpdate(){
        // A null looper makes the callback run on the calling thread's looper.
        fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback, null)
    }

    private fun stopLocationUpdates(){
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        val permissions = arrayOf(FINE_LOCATION, COARSE_LOCATION)

        // Both fine and coarse location must be granted. If either one is missing, both are
        // requested again, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this.context!!,
                FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this.context!!,
                    COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true
                // mapWat is still null at this point, so the camera move only takes effect when
                // onMapReady calls getWatLocation again.
                getWatLocation()
            } else {
                requestPermissions(
                    permissions,
                    LOCATION_PERMISSION_REQUEST_CODE)
            }
        } else {
            requestPermissions(
                permissions,
                LOCATION_PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()) {
                    for (i in grantResults.indices) {
                        // Any single denied entry clears the flag and returns, so onMapReady is
                        // not re-run and the listeners stay unwired.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissionGranted = false
                            return
                        }
                    }
                }
                mLocationPermissionGranted = true
                // Re-runs onMapReady once the map exists, so the listeners, layers and markers are
                // set up after a grant made while the map was already shown.
                mapWat?.let { onMapReady(it) }
            }
        }
    }

    private fun createLocationRequest() {
        // High accuracy with the intervals above; this request drives both the settings check
        // below and startLocationUpdate.
        locationRequest = LocationRequest()
        locationRequest!!.interval = INTERVAL
        locationRequest!!.fastestInterval = FASTEST_INTERVAL
        locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest!!)

        val client : SettingsClient = LocationServices
            .getSettingsClient(Contextor.getInstance().context)
        // Asks whether the device's location settings can satisfy this request; the result arrives
        // on one of the two listeners.
        val task : Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(response: LocationSettingsResponse?) {
                Log.d(TAG, "$response")
            }

        })

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                // Only a resolvable failure shows the system dialog that asks the user to change
                // settings; its result is sent to the hosting activity with request code 123.
                // Other failures are dropped.
                if (exception is ResolvableApiException){
                    try {
                        exception.startResolutionForResult(this@MapWatFragment.activity,REQUEST_CHECK_SETTINGS)
                    }catch (e : IntentSender.SendIntentException){}
                }
            }

        })
    }

    private fun initMap(){
        try {
            // Failure is only printed; the map view is still looked up and used afterwards.
            MapsInitializer.initialize(context)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
     /**
      * Toggles the single place search field and always hides the two direction fields first, so
      * the two search modes never show together.
      */
     private fun setupFabSearch(){
         fabSearch.setOnClickListener(object : View.OnClickListener{
             override fun onClick(v: View?) {
                 fabMode = FabMenuMode.SEARCH_PLACE
                 if (fabMode == FabMenuMode.SEARCH_PLACE){
                     hideSearchViewDirection()
                     if (searchViewPlace.visibility == View.INVISIBLE) {
                         showSearchViewSearchPlace()
                         searchViewPlace.requestFocus()
                         // Clearing iconified expands the SearchView into its text field, so the
                         // user can type at once.
                         searchViewPlace.isIconified = false

                     } else {
                         hideSearchViewSearchPlace()

                     }
                 }
             }

         })
     }

    private fun setupFabStartEnd(){
        fabDirections.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                fabMode = FabMenuMode.DIRECTION
                if (fabMode == FabMenuMode.DIRECTION)
                {
                    hideSearchViewSearchPlace()
                    // The start field's visibility decides the toggle; the end field is always
                    // shown or hidden together with it.
                    if (searchViewStart.visibility == View.INVISIBLE) {
                        showSearchViewDirection()
                        searchViewStart.requestFocus()
                        searchViewStart.isIconified = false
                        searchViewEnd.isIconified = false
                    } else
                        hideSearchViewDirection()
                }
            }
        })
    }

    private fun hideSearchViewDirection(){
        searchViewStart.visibility = View.INVISIBLE
        searchViewEnd.visibility = View.INVISIBLE
    }

    private fun showSearchViewDirection(){
            searchViewEnd.visibility = View.VISIBLE
            searchViewStart.visibility = View.VISIBLE
    }

    private fun hideSearchViewSearchPlace(){
        searchViewPlace.visibility = View.INVISIBLE

    }

    private fun showSearchViewSearchPlace(){
        searchViewPlace.visibility = View.VISIBLE
    }

    private fun setupSearchView(){
        // Applies the same font to the inner text field of all three SearchViews.
        val typeface = ResourcesCompat.getFont(Contextor.getInstance().context,R.font.kanit_light)
        val searchViewPlaceEditText = searchViewPlace.findViewById<TextView>(R.id.search_src_text)
        val searchViewStartEditText = searchViewStart.findViewById<TextView>(R.id.search_src_text)
        val searchViewEndEditText = searchViewEnd.findViewById<TextView>(R.id.search_src_text)

        searchViewPlaceEditText.typeface = typeface
        searchViewStartEditText.typeface = typeface
        searchViewEndEditText.typeface = typeface
    }

    override fun onMapReady(googleMap: GoogleMap) {

        Log.d(TAG, "onMapReady")
        // Stored first, because moveCamera, addKmlLayer and addMarker all read mapWat rather than
        // the argument.
        mapWat = googleMap
        mapWat?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
        setStyleMaps(googleMap)

            if (mLocationPermissionGranted) {
                getWatLocation()
                // setMyLocationEnabled needs a granted location permission; if neither one is
                // held, setup returns here with no listeners, layers or markers.
                if (ActivityCompat.checkSelfPermission(this.activity!!,
                        FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this.activity!!,
                        COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                mapWat?.setMyLocationEnabled(true)
                mapWat?.getUiSettings()?.setMyLocationButtonEnabled(true)
                mapWat?.getUiSettings()?.setMapToolbarEnabled(false)
                searchViewStart.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                    override fun onQueryTextChange(newText : String?) : Boolean{
                        if (newText != null) {
                            // Tracks the start text on every keystroke, so the end field can
                            // trigger a path without the start field ever being submitted.
                            placeStart = newText
                        }
                        return true
                    }

                    override fun onQueryTextSubmit(query: String?): Boolean {
                        if (query != null) {
                            placeStart = query
                            // Submitting the start draws a path only if an end is already known.
                            // Submitting the end always does: typing A in start and then
                            // submitting B in end calls addPath with A to B.
                            if (placeEnd != "") {
                                addPath()
                            }
                        }
                        return true
                    }
                })

                searchViewEnd.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                    override fun onQueryTextSubmit(query: String?) : Boolean{
                        if (query != null) {
                            placeEnd = query
                            addPath()
                        }
                        return true
                    }

                    override fun onQueryTextChange(newText: String?): Boolean = true

                })

                searchViewPlace.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                    override fun onQueryTextSubmit(query: String?): Boolean {
                                searchViewPlace.visibility = View.INVISIBLE
                                // The query may be null here. The marker task is set by addMarker
                                // below, before the user can submit anything.
                                markerTask.setTextQuery(query)
                                hideSearchViewSearchPlace()
                        return true
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // Clearing the field resets the marker filter to an empty query; other
                        // edits leave the filter alone until submit.
                        if (newText.equals("")){
                            markerTask.setTextQuery("")
                        }
                        return true
                    }
                })

                val buttonMyLocation = GoogleMap.OnMyLocationButtonClickListener {
                    Log.d(TAG, requestingLocationUpdates.toString())
                    // Returning false keeps the default behaviour of the map, which moves the
                    // camera to the user, after updates are started.
                    requestingLocationUpdates = true
                    if (requestingLocationUpdates) {
                        startLocationUpdate()
                        Log.d(TAG, "buttonMyLocation")
                    }
                    false
                }

                /** Google Maps Button **/
                mapWat?.setOnMyLocationButtonClickListener(buttonMyLocation)

                /** Click Map **/
                mapWat?.setOnMapClickListener(object : GoogleMap.OnMapClickListener{
                    override fun onMapClick(latLng: LatLng?) {
                        // Any tap on the map closes the FAB menu and hides every search field.
                        hideFAB()
                        hideSearchViewDirection()
                        hideSearchViewSearchPlace()
                    }

                })
                // Layers are added before the markers, the same order addPath uses after clearing
                // the map.
                addKmlLayer()
                addMarker()
            }
        }

    private fun setupSearchViewComplete() {
        // One adapter instance backs all three fields, so they offer the same suggestions.
        val adapter: ArrayAdapter<String> =
            ArrayAdapter<String>(context,R.layout.layout_dropdown_item_1line, dataArr)
        searchViewPlaceAutoComplete.setAdapter(adapter)
        searchViewStartAutoComplete.setAdapter(adapter)
        searchViewEndAutoComplete.setAdapter(adapter)

        searchViewPlaceAutoComplete.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent?.getItemAtPosition(position).toString()
                searchViewPlaceAutoComplete.setText(item)
                // Guarded because markerTask is only set once onMapReady has run with permission;
                // before that a picked item only fills the field.
                if (::markerTask.isInitialized) markerTask.setTextQuery(item)
            }
        })

        searchViewStartAutoComplete.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent?.getItemAtPosition(position).toString()
                searchViewStartAutoComplete.setText(item)
            }
        })
        searchViewEndAutoComplete.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent?.getItemAtPosition(position).toString()
                searchViewEndAutoComplete.setText(item)
            }
        })

    }

    private fun getKmlPath(source : String, destination : String){
        // A new service object is created on every path request.
        apiInterface = HttpManager.getApiClient().create(ApiService::class.java)
        apiInterface!!.getPaths(source, destination).enqueue(object : Callback<List<KmlPath>>{
            override fun onFailure(call: Call<List<KmlPath>>, t: Throwable) {
                // Retrofit callbacks can arrive after the fragment is detached; context and
                // getString would then be unusable, so the reply is dropped.
                if (!isAdded) return
                Toast.makeText(context, t.toString(),Toast.LENGTH_SHORT).show()
                Log.d(TAG, t.toString())
            }

            override fun onResponse(call: Call<List<KmlPath>>, response: Response<List<KmlPath>>) {
                if (!isAdded) return
                // A reply without a body (for example a non-2xx status) leaves listPath null, and
                // nothing is downloaded.
                listPath = response.body()
                listPath?.forEach {
                    Log.d(TAG, it.name)
                    // One download per returned entry, from the base URL string plus the entry
                    // name; each one draws onto the same map.
                    DownloadKmlFile(getString(R.string.kml_base_url) + it.name, mapWat).execute()
                }

            }

        })
    }

    private fun addPath() {
        // clear removes earlier paths but also the base layers and markers, so those are redrawn
        // before the new path is fetched. With no map the redraw is skipped, but the request still
        // goes out.
        mapWat?.let { mapWat?.clear()
            addKmlLayer()
            addMarker()
        }
        Log.d(TAG, "addPath() $placeStart --> $placeEnd")
        getKmlPath(placeStart,  placeEnd)
    }

    private fun addMarker() {
        // Each call makes a new task and replaces the reference, so later setTextQuery calls reach
        // only the newest task.
        markerTask = MarkerTask(mapWat)
        markerTask.execute()
    }

    /**
     * Three bundled layers are drawn in order. They share one try, so a parse or read failure in
     * one layer also skips the layers after it.
     */
    private fun addKmlLayer() {
        try {
            KmlLayer(
                mapWat,
                R.raw.jw_base,
                Contextor.getInstance().context
            ).addLayerToMap()

            KmlLayer(
                mapWat,
                R.raw.jw_place,
                Contextor.getInstance().context
            ).addLayerToMap()

            KmlLayer(
                mapWat,
                R.raw.jw_line,
                Contextor.getInstance().context
            ).addLayerToMap()

        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun setStyleMaps(googleMap: GoogleMap){
        try {
            // setMapStyle returns false when the style JSON cannot be parsed; a missing resource
            // throws instead and is caught below.
            val success = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this.context,
                    R.raw.mystyle
                )
            )
            if (!success) {
                Log.e(TAG, "Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            Log.e(TAG, "Can't find style. Error: ", e)
        }
    }

    private fun moveCamera(latLng: LatLng, zoom: Float) {
        // Does nothing while the map is not ready yet.
        mapWat?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    private fun hideFAB(){
        // false closes the menu without animation.
        fabMenu.close(false)
    }

    companion object {

        /**
         * Passes an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance() : MapWatFragment {
            val args = Bundle()
            val fragment = MapWatFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * fabMode records which FAB was pressed last; it starts at NO.
     */
    enum class FabMenuMode {
        SEARCH_PLACE, DIRECTION, NO
    }
}
