/** Stand-in for Google Maps' CameraPosition (the served play-services-maps needs AndroidX): where the camera looks. */
package com.google.android.gms.maps.model;

/** An immutable camera state: the target point at the centre of the map, the zoom, tilt and bearing. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("target must not be null");
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target) && zoom == other.zoom
                && tilt == other.tilt && bearing == other.bearing;
    }

    @Override
    public int hashCode() {
        return ((target.hashCode() * 31 + Float.floatToIntBits(zoom)) * 31
                + Float.floatToIntBits(tilt)) * 31 + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt
                + ", bearing=" + bearing + "}";
    }
}
