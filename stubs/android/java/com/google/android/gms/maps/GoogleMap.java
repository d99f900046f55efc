/**
 * Stand-in for Google Maps' GoogleMap (the served play-services-maps needs AndroidX): keeps the
 * camera, markers and listeners the app sets, and tells the camera listener about camera moves.
 * Nothing is rendered, so nothing is tapped either.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one map, handed out by {@link SupportMapFragment#getMapAsync}. Camera changes are
 * applied at once; the camera-change listener hears about them in a message posted to the main
 * looper, once for any number of moves made before that message runs, with the camera position as
 * it is then.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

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

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private boolean cameraChangePending;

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

    /** Nothing is rendered, so the map type changes nothing. */
    public final void setMapType(int type) {
    }

    /**
     * Turns the my-location layer on or off. Turning it on needs a location permission, as with
     * the real map.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        // A null context skips the permission check, which the real map does not skip.
        if (enabled && context != null
                && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException(
                    "my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    /** Nothing is rendered, so the padding changes nothing. */
    public final void setPadding(int left, int top, int right, int bottom) {
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * The stub never calls this listener, while the real map calls it with each fix once
     * my-location is on.
     */
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
