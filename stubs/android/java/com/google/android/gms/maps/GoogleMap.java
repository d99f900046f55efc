/**
 * Stand-in for Google Maps' GoogleMap (the served play-services-maps needs AndroidX): keeps the
 * camera, markers, listeners and settings the app sets, and tells the camera listener about
 * camera moves. Nothing is rendered.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of one map, handed out by {@link SupportMapFragment#getMapAsync}. Camera changes are
 * applied at once; the camera-change listener hears about them in a message posted to the main
 * looper, once for any number of moves made before that message runs, with the camera position as
 * it is then.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Told after the camera has moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Told about each new fix of the my-location layer. */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /** Told when a marker is tapped; returning true suppresses the default centring on it. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told when a marker's info window is tapped. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Rect padding = new Rect();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0, 0);
    private boolean cameraChangePending;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private Location myLocation;

    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    private final Runnable cameraChangeNotifier = new Runnable() {
        @Override
        public void run() {
            cameraChangePending = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
        }
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("update must not be null");
        }
        camera = update.applyTo(camera);
        if (!cameraChangePending) {
            cameraChangePending = true;
            mainHandler.post(cameraChangeNotifier);
        }
    }

    /** Moves the camera like {@link #moveCamera}; the stand-in has no animation to show. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes all markers. */
    public final void clear() {
        markers.clear();
    }

    /** The markers now on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    /**
     * Turns the my-location layer on or off. Turning it on needs a location permission, as with
     * the real map.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled && context != null
                && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException(
                    "my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        if (!enabled) {
            myLocation = null;
        }
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last fix of the my-location layer, or null. */
    public final Location getMyLocation() {
        return myLocation;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    /** A copy of the padding last set. */
    public final Rect getPadding() {
        return new Rect(padding);
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Feeds a new fix to the my-location layer, as the device's location would. Ignored while the
     * layer is off.
     */
    public final void updateMyLocation(Location location) {
        if (!myLocationEnabled) {
            return;
        }
        myLocation = location;
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    /**
     * Taps a marker on the map. Unless the click listener returns true, the camera centres on
     * the marker. Returns false if the marker is not on the map (then nothing happens).
     */
    public final boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return false;
        }
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return true;
    }

    /** Taps the info window of a marker on the map. Returns false if the marker is not on it. */
    public final boolean performInfoWindowClick(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
        return true;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
