/** Stand-in for Google Maps' CameraUpdateFactory (the served play-services-maps needs AndroidX). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Makes the {@link CameraUpdate}s handed to GoogleMap.moveCamera and animateCamera. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on {@code latLng}, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    /** Centres the camera on {@code latLng} at the given zoom. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Changes the zoom, keeping the target. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
