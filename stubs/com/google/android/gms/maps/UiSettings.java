/*
 * Stand-in for Google Maps (Google Play services), which Robolectric lacks: it draws nothing and
 * keeps what the app hands it, so that a run can read what the map would show.
 */
package com.google.android.gms.maps;

/** The map's controls and gestures; nothing is drawn, so the settings change nothing here. */
public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
