/**
 * Stand-in for Google Maps' SupportMapFragment (the served versions need AndroidX): a
 * support-library fragment whose view is a plain light-coloured panel and which hands its
 * {@link GoogleMap} to callbacks once that view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A map fragment, usable from a layout's {@code <fragment class="...SupportMapFragment">} tag or
 * added in code. {@link #getMapAsync} callbacks run on the main looper after the fragment's view
 * has been created; each callback is called once.
 */
public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = 0xFFEDE9E1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (getView() == null || map == null) {
                return; // delivered again from onViewCreated
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext().getApplicationContext());
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleDelivery();
    }

    /** Hands the map to {@code callback} on the main looper, once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) {
            scheduleDelivery();
        }
    }

    private void scheduleDelivery() {
        if (!pending.isEmpty()) {
            mainHandler.removeCallbacks(deliver);
            mainHandler.post(deliver);
        }
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacks(deliver);
        super.onDestroy();
    }
}
