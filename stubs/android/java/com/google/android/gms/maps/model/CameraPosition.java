/** Stand-in for Google Maps' CameraPosition (the served play-services-maps needs AndroidX): where the camera looks. */
package com.google.android.gms.maps.model;

/** An immutable camera state: the target point at the centre of the map and the zoom. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Only target and zoom are held, while the real class also holds tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
