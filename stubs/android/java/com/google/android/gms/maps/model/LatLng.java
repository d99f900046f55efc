/** Stand-in for Google Maps' LatLng (the served play-services-maps needs AndroidX): a point in degrees. */
package com.google.android.gms.maps.model;

/** An immutable geographic point. */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Values are kept as given, while the real LatLng clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
