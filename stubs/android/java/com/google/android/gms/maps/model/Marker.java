/** Stand-in for Google Maps' Marker (the served play-services-maps needs AndroidX): a pin placed on the map. */
package com.google.android.gms.maps.model;

/** A marker on a map, made by GoogleMap.addMarker from a {@link MarkerOptions}. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final boolean visible;

    /** Copies the options, so later changes to them do not move this marker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + (visible ? "" : ", hidden") + "}";
    }
}
