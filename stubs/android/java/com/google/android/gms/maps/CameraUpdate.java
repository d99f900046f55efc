/** Stand-in for Google Maps' CameraUpdate (the served play-services-maps needs AndroidX): one camera move. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera change made by {@link CameraUpdateFactory}: a new target, a new zoom, or both. What is
 * not set keeps its current value.
 */
public final class CameraUpdate {

    /**
     * These zoom bounds are fixed, while the real map's limits depend on the place and the map
     * type.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The position the camera has after this update is applied to {@code current}. */
    CameraPosition applyTo(CameraPosition current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? zoom : current.zoom;
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(newTarget, newZoom);
    }
}
