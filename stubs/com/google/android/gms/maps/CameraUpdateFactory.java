/*
 * Stand-in for Google Maps (Google Play services), which Robolectric lacks: it draws nothing and
 * keeps what the app hands it, so that a run can read what the map would show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
