/** Stand-in for Google Maps' OnMapReadyCallback (the served play-services-maps needs AndroidX). */
package com.google.android.gms.maps;

/** Receives the map once SupportMapFragment has it ready. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
