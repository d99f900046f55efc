/** Stand-in for Google Maps' MarkerOptions (the served play-services-maps needs AndroidX): what a new marker looks like. */
package com.google.android.gms.maps.model;

/** Fluent description of a marker, handed to GoogleMap.addMarker. */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
