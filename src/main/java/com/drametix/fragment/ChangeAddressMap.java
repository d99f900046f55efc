/*
 * Lets the customer move a map to the new address. Once the map is ready it is kept in googleMap
 * and, if location permission is granted, centred on the last passive fix. The button
 * reverse-geocodes the camera centre off the UI thread. A found address is shown for confirmation,
 * and OK stores its text plus an AddrDetails_model (text, centre coordinates, postal code) in
 * MainActivity's static fields before popping the back stack.
 */
package com.drametix.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.drametix.Models.AddrDetails_model;
import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * The map on which the customer picks the new address of an address change request
 * (AddressChangeRequestFragment opens it), in the way of UpdateAddressFragment: the map starts at
 * the device's last fix, "use this location" turns the map centre into an address and, once the
 * customer confirms it, MainActivity.pickedAddress and pickedAddressDetails keep it and the screen goes
 * back.
 */
public class ChangeAddressMap extends Fragment implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs, so a button click before then does nothing.
     */
    private GoogleMap googleMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_address_map, container, false);
        rootView.findViewById(R.id.btn_new_conn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null) {
                    new ReverseGeocodingTask(getActivity()).execute(googleMap.getCameraPosition().target);
                }
            }
        });
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Without fine location permission the map keeps its default camera and gets no
        // my-location layer; setMyLocationEnabled would throw a SecurityException without it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            // The passive provider only returns a fix that something else already obtained, so it
            // may be null, and then the camera stays where it is.
            Location location = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
            }
        }
    }

    /**
     * The centre is passed separately because the saved coordinates are the map centre the
     * customer chose, not the geocoder's own point for the address.
     */
    private void showAddressConfirmationDialog(final Address address, final LatLng centre) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_address, null);
        EditText addressText = (EditText) dialogView.findViewById(R.id.address_et);
        addressText.setText(address.getAddressLine(0));
        addressText.setFocusable(false);
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setView(dialogView)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Coordinates are saved as Double.toString text, e.g. 12.9716 becomes
                        // "12.9716"; both statics are set together so a reader after the pop sees
                        // one address.
                        MainActivity.pickedAddress = address.getAddressLine(0);
                        MainActivity.pickedAddressDetails = new AddrDetails_model(address.getAddressLine(0),
                                Double.toString(centre.latitude), Double.toString(centre.longitude), address.getPostalCode());
                        getFragmentManager().popBackStack();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();
    }

    /** Looks up the address of a point off the UI thread; null when there is none. */
    private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, Address> {
        private final Context context;
        private LatLng centre;

        ReverseGeocodingTask(Context context) {
            this.context = context;
        }

        @Override
        protected Address doInBackground(LatLng... params) {
            // Kept in a field because onPostExecute receives only the Address but the dialog needs
            // the centre; AsyncTask makes this background write visible on the UI thread.
            centre = params[0];
            try {
                // Asks for at most one result; a network or service failure surfaces as
                // IOException and is handled like an empty result.
                List<Address> addresses = new Geocoder(context).getFromLocation(centre.latitude, centre.longitude, 1);
                return addresses.isEmpty() ? null : addresses.get(0);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Address address) {
            // The fragment may have been removed while geocoding ran; without this check
            // getActivity() would be null when the dialog or toast is built.
            if (!isAdded()) {
                return;
            }
            // An address without a first line counts as no address, since that line is both shown
            // and saved.
            if (address != null && address.getAddressLine(0) != null) {
                showAddressConfirmationDialog(address, centre);
            } else {
                Toast.makeText(getActivity(), "No address found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
