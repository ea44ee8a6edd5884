/*
 * Stand-in for Google Maps (Google Play services), which Robolectric lacks: it draws nothing and
 * keeps what the app hands it, so that a run can read what the map would show.
 */
package com.google.android.gms.maps.model;

/** A marker's icon: the default marker in one hue. */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
