/*
 * Shows stored hotspots on a map with a marker each, centered on the user's location or on fixed
 * fallback coordinates when there is no fix or no hotspots. onCreate configures the map through
 * initializeMap, which also draws a circle of HOTSPOT_DISPLAY_RADIUS around the user. It then
 * calls loadMarkersIntoMap, which fills markerHotspotMap for the info windows and starts a Handler
 * loop that blinks the marker of a hotspot lying near the focus. A search view in the action bar
 * fills suggestions from the DAO as text changes; picking one clears the map and reloads all
 * markers focused on that hotspot.
 */
package priviren.ntc.hotspot.activities;

import android.app.SearchManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priviren.ntc.hotspot.R;
import priviren.ntc.hotspot.adapters.HotspotSearchAdapter;
import priviren.ntc.hotspot.core.UserLocationTracker;
import priviren.ntc.hotspot.model.HotspotDAO;
import priviren.ntc.hotspot.model.HotspotDTO;
import priviren.ntc.hotspot.utils.AppLog;

public class HotspotsDisplayerActivity  extends BaseActivity {
    private final String TAG = HotspotsDisplayerActivity.class.getName();
    /**
     * Serves twice, as the circle radius in meters and as the distance passed to
     * getShortestDistanceHotspot, so changing it changes both the drawn ring and which hotspots
     * count as nearest.
     */
    private final double HOTSPOT_DISPLAY_RADIUS = 1000.0;

    private GoogleMap googleMap;

    /**
     * Zero means no fix: onCreate falls back to defaultLat and defaultLong when either coordinate
     * is exactly 0.
     */
    private double userLat = 0, userLong = 0;
    private double defaultLat = 27.7;
    private double defaultLong = 85.333333;
    LatLng point;

    HotspotDAO hotspotDAO;
    /**
     * Backs the current search suggestions; onQueryTextChange closes it before replacing it with
     * the next query's cursor.
     */
    Cursor cursorForLocationQuery = null;

    /**
     * Holds all hotspots after onCreate, then the matches of the latest search text;
     * onSuggestionClick reads a suggestion's position as an index into it.
     */
    private List<HotspotDTO> hotspotDTOList;
    /**
     * Rebuilt on every loadMarkersIntoMap call; the info window adapter looks up the clicked
     * marker's hotspot here.
     */
    private Map<Marker, HotspotDTO> markerHotspotMap;

    Circle myCircle;

    private Handler handler;
    boolean isMarkerBlink = false;
    private Runnable runnable;
    Marker nearestMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.showLog(TAG, "HotspotDisplayer onCreate");
        setContentView(R.layout.activity_hotspots_displayer);
        setActionbarTitle(getResources().getString(R.string.title_activity_hotspots_displayer));

        try {
            initializeMap();

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Showing / hiding your current location
            googleMap.setMyLocationEnabled(true);

            // Enable / Disable zooming controls
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // Enable / Disable my location button
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);

            // Enable / Disable Compass icon
            googleMap.getUiSettings().setCompassEnabled(true);

            // Enable / Disable Rotate gesture
            googleMap.getUiSettings().setRotateGesturesEnabled(true);

            // Enable / Disable zooming functionality
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // create class object
            UserLocationTracker locationTracker = new UserLocationTracker(getApplicationContext());
            // check if GPS enabled
            if (locationTracker.canGetLocation()) {
                // Asks the tracker again; when it cannot get a location, the values left by
                // initializeMap stay.
                userLat = locationTracker.getLatitude();
                userLong = locationTracker.getLongitude();
            }
            AppLog.showLog(TAG, "userLat::" + userLat + " userLong::" + userLong);

            // The search listener creates the DAO the same way, so whichever path runs first
            // creates it and the other reuses it.
            if (hotspotDAO == null) {
                hotspotDAO = new HotspotDAO(getCurrentContext());
            }
            hotspotDTOList = hotspotDAO.getHotspotDTOList();
            // Example: a fix with userLat 0 or an empty list both send the default coordinates as
            // the focus; with an empty list loadMarkersIntoMap only logs.
            if (hotspotDTOList == null || hotspotDTOList.size() < 1 || userLat == 0 || userLong == 0) {
                AppLog.showLog(TAG, "could not get hotspot near user");
                hotspotDTOList = hotspotDAO.getHotspotDTOList();
                loadMarkersIntoMap(hotspotDTOList, defaultLat, defaultLong);
            } else {
                AppLog.showLog(TAG, "total list obtained::" + hotspotDTOList.size());
                loadMarkersIntoMap(hotspotDTOList, userLat, userLong);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the activity itself so the anonymous listeners below can use it as a context and
     * inflater source.
     */
    private ActionBarActivity getCurrentContext() {
        return HotspotsDisplayerActivity.this;
    }

    /**
     * Does nothing once googleMap is set, so the circle is drawn only on the first call.
     */
    private void initializeMap() {
        if (googleMap == null) {
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            AppLog.showLog(TAG, "map is intialize not null");
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }

            // create class object
            UserLocationTracker locationTracker = new UserLocationTracker(getApplicationContext());
            if (locationTracker.canGetLocation()) {
                userLat = locationTracker.getLatitude();
                userLong = locationTracker.getLongitude();
            }
            point = new LatLng(userLat, userLong);

            // CircleOptions radius is in meters, so with a transparent fill only a 1000 m ring
            // shows; without a fix point is 0,0 and the ring is centered there.
            CircleOptions circleOptions = new CircleOptions()
                    .center(point)   //set center
                    .radius(HOTSPOT_DISPLAY_RADIUS)
                    .fillColor(Color.TRANSPARENT)  //Transparent default color
                    .strokeColor(Color.BLUE) //border color
                    .strokeWidth(5)

                    ; //Border thickness

            myCircle = googleMap.addCircle(circleOptions);
        }
    }


    /**
     * Plots every parseable hotspot in hotspotList, maps each marker to a DTO for the info window,
     * and picks nearestMarker among hotspots within HOTSPOT_DISPLAY_RADIUS of the focus; DAO
     * exceptions propagate to the caller.
     */
    private void loadMarkersIntoMap(List<HotspotDTO> hotspotList, double focusLat, double focusLng) throws Exception {

// get the hotspots within the display radius of the focus point
        List<HotspotDTO> nearestHotspotDtoList = hotspotDAO.getShortestDistanceHotspot(focusLat,
                focusLng, HOTSPOT_DISPLAY_RADIUS);
        AppLog.showLog(TAG, "nearestHotspotDtoList size::" + nearestHotspotDtoList.size());
        if (hotspotList != null && hotspotList.size() > 0) {
            AppLog.showLog(TAG, "hotspotListSize:::" + hotspotList.size());
            markerHotspotMap = new HashMap<Marker, HotspotDTO>();
            // Cleared so a marker from an earlier load is not blinked when no hotspot of this load
            // is near the focus.
            nearestMarker = null;
            for (int i = 0; i < hotspotList.size(); i++) {
                HotspotDTO hotspotDTO = hotspotList.get(i);
                AppLog.showLog(TAG, "plotting hotSpot::id:::" + hotspotDTO.getHotspotId());
                try {

                    // Both coordinates are parsed before addMarker, so a value that fails to parse
                    // skips this hotspot without leaving a marker.
                    double longitude = Double.parseDouble(hotspotDTO.getLongitude());
                    double latitude = Double.parseDouble(hotspotDTO.getLatitude());
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude));
// mark for hotspot with default color
                    Marker marker = googleMap.addMarker(markerOptions);
                    // Hue 330 is the resting marker color; the blink loop alternates between it
                    // and hue 120.
                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(330));

                    boolean isMarkerSet = false;

// if hotspot is among the nearest, keep its marker for blinking and map it to the nearest entry
                    for (int j = 0; j < nearestHotspotDtoList.size(); j++) {
                        // A match maps this marker to the nearest-list DTO, which carries the
                        // minimum distance shown in the info window; when several match,
                        // nearestMarker ends as the last one plotted.
                        if (hotspotDTO.getHotspotId() == nearestHotspotDtoList.get(j).getHotspotId()) {
                            AppLog.showLog(TAG, "nearestHotspotDto:id:" + hotspotDTO.getHotspotId());
                            nearestMarker = marker;
                            markerHotspotMap.put(marker, nearestHotspotDtoList.get(j));
                            isMarkerSet = true;
                        }
                    }
                    // Other hotspots keep the list's own DTO, whose minimum distance decides
                    // whether a distance suffix appears.
                    if (!isMarkerSet)
                        markerHotspotMap.put(marker, hotspotDTO);

                    // The target is the focus point, not this hotspot, so every iteration animates
                    // to the same place at zoom 14.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(focusLat, focusLng)).zoom(14).build();

                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // When no hotspot matched, nearestMarker is null: the first tick's setIcon throws
            // before runBlinkHandler, the catch prints it, and the loop ends.
            blinkNearestMarker();
            // Returning false keeps the map's default click handling, which centers the marker and
            // opens its info window using the adapter set just before.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {

                            View v = getCurrentContext().getLayoutInflater().inflate(R.layout.mapinfo_layout, null);
                            HotspotDTO hotspotDTO = markerHotspotMap.get(marker);
                            TextView textViewMarkerName = (TextView) v.findViewById(R.id.markerName);
                            TextView textViewMarkerLocation = (TextView) v.findViewById(R.id.markerLocation);
                            TextView textViewMarkerAddress = (TextView) v.findViewById(R.id.markerAddress);
                            AppLog.showLog(TAG, "textViewMarkerName:::::::" + hotspotDTO.getName());
                            AppLog.showLog(TAG, "hotspotId:::::::" + hotspotDTO.getHotspotId());
                            AppLog.showLog(TAG, "hotspotDTO.getMinimumDistance():::::::" + hotspotDTO.getMinimumDistance());
                            // Example: name Park with distance 350 shows Park(350m); with an empty
                            // distance only Park shows.
                            if (TextUtils.isEmpty(hotspotDTO.getMinimumDistance())) {
                                textViewMarkerName.setText(hotspotDTO.getName());
                            } else {
                                textViewMarkerName.setText(hotspotDTO.getName() + "(" + hotspotDTO.getMinimumDistance() + "m)");
                            }
                            textViewMarkerLocation.setText(hotspotDTO.getLocation());
                            textViewMarkerAddress.setText(hotspotDTO.getAddress());
                            return v;
                        }
                    });
                    return false;
                }
            });
        } else {
            AppLog.showLog(TAG, "Could not load any list from database");
        }
    }

    /**
     * Stops the previous load's loop before handler and runnable are replaced, since the old
     * references are lost afterwards.
     */
    private void blinkNearestMarker() {
        // the blinking of the last load stops, so only one runnable reposts itself
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                try {
// check if marker is blinking or not
                    if (isMarkerBlink) {
                        nearestMarker.setIcon(BitmapDescriptorFactory.defaultMarker(330));
                    } else {
                        nearestMarker.setIcon(BitmapDescriptorFactory.defaultMarker(120));
                    }
                    isMarkerBlink = !isMarkerBlink;
                    runBlinkHandler();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        runBlinkHandler();
    }

    /**
     * Posts the runnable once after 1000 ms; run calls this again at its end, so ticks repeat
     * every second until removeCallbacks or an exception.
     */
    private void runBlinkHandler() {
// 1sec =1000ms
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Removes the pending tick so the loop does not keep touching the marker after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hotspots_displayer, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(SEARCH_SERVICE);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        // The search view takes its searchable configuration from this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setQueryHint("Search hotspot location");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                AppLog.showLog(TAG, "onQueryTextSubmit");

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Queries need at least two characters: a is ignored, ab queries the DAO.
                if (newText.length() > 1) {
                     if (hotspotDAO == null) {
                        hotspotDAO = new HotspotDAO(getCurrentContext());
                    }
                    // the last query's suggestions are replaced below, so their cursor is closed
                    if (cursorForLocationQuery != null) {
                        cursorForLocationQuery.close();
                    }
                    // The cursor feeds the suggestion rows and the list serves clicks; both come
                    // from the same text, and a clicked position indexes the list, so both must
                    // keep the same order.
                    cursorForLocationQuery = hotspotDAO.getPossibleHotspotLocation(newText);
                    hotspotDTOList = hotspotDAO.getPossibleHotspotList(newText);
                    
                    searchView.setSuggestionsAdapter(new HotspotSearchAdapter(getCurrentContext(), cursorForLocationQuery));

                } else {
                    AppLog.showLog(TAG, "ignoring too short query string");
                }

                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                AppLog.showLog(TAG, "onSuggestionClick::" + position);

                searchView.onActionViewCollapsed();  //collapse the SearchView

                // The list belongs to the last query of two or more characters, matching the
                // suggestions still shown.
                HotspotDTO selectedHotspotDto = hotspotDTOList.get(position);
                AppLog.showLog(TAG, "selected hotspot location" + selectedHotspotDto.getLocation());
                AppLog.showLog(TAG, "selected hotspot id" + selectedHotspotDto.getHotspotId());
                try {
                    // A null position from the DAO ends in the NullPointerException branch and a
                    // short toast.
                    LatLng pos = hotspotDAO.getLatLngForHotspot(selectedHotspotDto.getHotspotId());
                    double latitude = pos.latitude;
                    double longitude = pos.longitude;
                    List<HotspotDTO> hotspotListAccordingly = hotspotDAO.getHotspotDTOList();
                    AppLog.showLog(TAG, "location::::" + hotspotDAO.getHotspotDTOList());

                    // clear removes every marker and circle, so the radius ring from initializeMap
                    // is gone after a search reload.
                    googleMap.clear();
                    // Reloads all hotspots with the selected one as focus, so nearness and the
                    // blinking marker follow that point.
                    loadMarkersIntoMap(hotspotListAccordingly, latitude, longitude);

                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Toast.makeText(getCurrentContext(), "Could not load hotpots", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        return true;
    }
}
