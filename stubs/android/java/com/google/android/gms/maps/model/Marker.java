/** Stand-in for Google Maps' Marker (the served play-services-maps needs AndroidX): a pin placed on the map. */
package com.google.android.gms.maps.model;

/** A marker on a map, made by GoogleMap.addMarker from a {@link MarkerOptions}. */
public final class Marker {

    /**
     * Only the title is kept, while the real Marker also keeps the position and visibility.
     */
    private final String title;

    public Marker(MarkerOptions options) {
        this.title = options.getTitle();
    }

    public String getTitle() {
        return title;
    }
}
