/*
 * Reads a position once, in the constructor: it walks the enabled providers in the order
 * LocationManager lists them and keeps the first non-null last known location. Nothing listens for
 * updates, so a newer fix is only seen by a new instance.
 */
package priviren.ntc.hotspot.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position of the location providers that are on. Latitude and longitude stay 0
 * when none has one.
 */
public class UserLocationTracker {

    /**
     * Tells "no fix" apart from a real position at latitude 0, longitude 0.
     */
    private boolean canGetLocation = false;
    private double latitude, longitude;

    public UserLocationTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) returns only enabled providers, so a fix cached by a disabled
        // provider is skipped.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                canGetLocation = true;
                // The first provider with a fix wins, not the newest or most accurate one.
                break;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
