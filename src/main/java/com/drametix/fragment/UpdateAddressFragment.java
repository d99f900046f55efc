/*
 * Lets the user pick an address by panning a Google map: the camera centre is reverse-geocoded
 * into an address, shown in a confirmation dialog, and saved with its coordinates to shared
 * preferences before the fragment pops itself off the back stack. Map setup runs in three cases:
 * when the map is ready and GPS is on, after a location permission grant, and one second after any
 * activity result such as returning from the location settings screen. Every camera move clears
 * the map and reloads nearby operator markers from a REST service. Those markers are keyed by
 * operator id so that a tap can open an info dialog. The registered-customer button instead stores
 * the camera centre and opens DataPlansFragment with it.
 */
package com.drametix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.ShowPlansAdapter;
import com.drametix.async.GetAddess;
import com.drametix.interfaces.DelegateLatLng;
import com.drametix.retrofit.API.GetOperatorsIn500mAPI;
import com.drametix.retrofit.API.RequestNewConnectionAPI;
import com.drametix.retrofit.model.GenStatusModel;
import com.drametix.retrofit.model.NearByOprDetails;
import com.drametix.retrofit.model.OperatorDetails;
import com.drametix.retrofit.model.OperatorsIn500mModel;
import com.drametix.retrofit.model.PlanDetails;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.PlaceHolder;
import com.drametix.util.ResourceUtil;
import com.drametix.util.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the map-ready callback, the click listener for the registered-customer button and the
 * receiver of geocoded coordinates through DelegateLatLng; its RadioGroup listener method has an
 * empty body.
 */
public class UpdateAddressFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, DelegateLatLng, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "UpdateAddressFragment";
    /**
     * Set only in onMapReady; setUpMap, both button handlers and delegateLatLng dereference it, so
     * they rely on the map having loaded first.
     */
    private GoogleMap googleMap;
    private String requestStatus;
    private AlertDialog dialog_;
    /**
     * selectedAddress holds the last reverse-geocoding result; selectedPlanName comes from the
     * fragment arguments or from a tap in the plans list.
     */
    private String selectedAddress, selectedPlanName;
    private ArrayList<PlanDetails> plansList;
    /**
     * Starts as "" and is reset to "" on plan-dialog cancel and after any new-connection outcome
     * that clears selections; the values written elsewhere are "residential", "residentialPlan"
     * and "nonResidential".
     */
    private String selectedPlanType = "";
    private CameraPosition cameraPosition;
    private Button btn_new_conn, btn_login_as_registered_customer;
    /**
     * Both collections are replaced with new empty ones on every successful operator load, so they
     * only reflect the latest response.
     */
    private ArrayList<NearByOprDetails> mMarkersArray;
    /**
     * Keyed by operator id, which is also each marker's title; two operators with the same id
     * leave only the later one reachable from a marker tap.
     */
    private HashMap<String, NearByOprDetails> mMarkersHashMap;
    /**
     * Camera centre recorded by the camera-change listener; these are the coordinates saved when
     * an address is confirmed.
     */
    private double curr_latitude, curr_longitude;
    private ProgressDialog progressDialog;
    private LocationManager locationManager;
    private String zipCode;
    private Location curr_location;
    private ImageButton custom_curr_loc_btn;
    /**
     * UPDATELOCATIONKEY names the preferences file; the other three are the keys written into that
     * file when an address is confirmed.
     */
    public static final String UPDATEADDRESSKEY = "updateAddressKey";
    public static final String UPDATELATKEY = "updateLatKey";
    public static final String UPDATELONGKEY = "updateLongKey";
    public static final String UPDATELOCATIONKEY = "updatelocationkey";
    SharedPreferences preferences;

    /**
     * Last known passive location; if none is available both stay 0.0, so the camera starts at
     * latitude 0, longitude 0.
     */
    private double latitude, longitude;
    /**
     * Request code for the location settings screen; onActivityResult ignores the code and
     * rebuilds the map for any result.
     */
    private final static int REQUEST_CODE = 123;
    private TextView viewPlans_tv;
    private String mobileNumber;
    private MarkerOptions markerOptions;
    private AutoCompleteTextView search_addr_ac_tv;
    private ArrayList<OperatorDetails> operatorDetailsList;
    /**
     * Kept across view recreations so that it can be returned again if a later inflation fails.
     */
    View rootView;
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;
    /**
     * The only request code onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_LOCATION = 2345;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setUpMap runs, because setUpMap and every listener it installs read this
        // field.
        this.googleMap = googleMap;
        //check location services enabled or not
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, map setup is skipped here and the settings dialog is shown; setup then
        // happens through onActivityResult once the user comes back.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setUpMap();
        } else {
            showGPSDisabledAlertToUser();
        }
        // Read after setUpMap has run; setUpMap itself only checks whether arguments exist, not
        // what they contain.
        if (getArguments() != null) {
            selectedPlanName = getArguments().getString("selectedPlanName");
            selectedPlanType = getArguments().getString("planType");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_LOCATION:
                // An empty result array, as delivered when the request is interrupted, is treated
                // the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpMap();
                } else {
                    Toast.makeText(getActivity(), "Need your location!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looks up whatever fragment the outer fragment manager holds under R.id.map and removes
        // it when this view is destroyed; the cast to NewConnection requires that fragment to be
        // of that type.
        NewConnection f = ((NewConnection) getFragmentManager().findFragmentById(R.id.map));
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commit();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This asks for fine location with REQUEST_LOCATION, the code onRequestPermissionsResult
        // handles by setting up the map once it is granted.
        PermissionManager.check(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Detaching the old view from its previous parent lets it be returned again on
        // InflateException without being attached to two parents.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_update_address, container, false);
            btn_new_conn = (Button) rootView.findViewById(R.id.btn_new_conn);
            btn_login_as_registered_customer = (Button) rootView.findViewById(R.id.login_as_registered_customer);
            // Empty string when no number has been stored.
            mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");

            // Being offline only produces a toast; the rest of the setup still runs.
            if (!Utils.isConnectedToInternet(getActivity())) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
            btn_new_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the camera target at tap time and resolves it to an address off the
                    // main thread; the result opens the confirmation dialog in onPostExecute.
                    LatLng centerLatlng = googleMap.getCameraPosition().target;
                    double centerlat = centerLatlng.latitude;
                    double centerlon = centerLatlng.longitude;
                    new ReverseGeocodingTask(getActivity()).execute(centerLatlng);
                }

            });
            btn_login_as_registered_customer.setOnClickListener(this);
            try {
                // The map is a child fragment of this one; getMapAsync calls onMapReady later, and
                // if the lookup or cast fails the exception is printed and the map is never set
                // up.
                SupportMapFragment supportMapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
                supportMapFragment.getMapAsync(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlaceHolder placeholder = new PlaceHolder(getActivity(), R.layout.ist_item_autocomplete_);
            placeholder.notifyDataSetChanged();

        } catch (InflateException e) {
            // inflation failed; the existing view is returned
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setUpMap() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both fine and coarse location must be granted for the my-location layer to be turned on;
        // otherwise only a toast is shown.
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "error_permission_map", Toast.LENGTH_LONG).show();
        } else {
            googleMap.setMyLocationEnabled(true);
            // A top padding of 100 pixels moves the map's controls down and shifts the effective
            // camera centre that the listeners read.
            googleMap.setPadding(0, 100, 0, 0);
            Criteria criteria = new Criteria();
            String provider = locationManager.getBestProvider(criteria, true);
        }

        // This return is reached only when both fine and coarse location are denied. With just one
        // of them granted, setUpMap continues from the last known location.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setOnMyLocationChangeListener(myLocationChangeListener());
        // The passive provider returns a cached fix without starting location updates and can
        // return null.
        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // Creating a LatLng object for the current location
        LatLng latLng = new LatLng(latitude, longitude);
        // Zoom 14 is also used for the stored-coordinate camera move below.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

        // When arguments are present, the camera is moved again to the "latitude"/"longitude"
        // preferences written by onClick; both must hold numeric strings, since Double.parseDouble
        // throws NumberFormatException on the empty default.
        if (getArguments() != null) {
            String latStr = GenericSharedPrefsUtil.getPreference(getActivity(), "latitude", "");
            String lngStr = GenericSharedPrefsUtil.getPreference(getActivity(), "longitude", "");
            Double.parseDouble(latStr);
            LatLng latLng1 = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lngStr));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 14));
        }

        // Called repeatedly while the user pans; each call clears every marker and issues a fresh
        // operator request for the new centre, so one drag can trigger many requests.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Clearing also removes the invisible search marker that delegateLatLng adds.
                googleMap.clear();
                LatLng centerLatlng = googleMap.getCameraPosition().target;
                curr_latitude = centerLatlng.latitude;
                curr_longitude = centerLatlng.longitude;
                if (isConnectedToInternet()) {
                    // Coordinates are sent as Double.toString text, for example 12.9716 becomes
                    // "12.9716".
                    loadNearbyOperators(Double.toString(curr_latitude), Double.toString(curr_longitude));
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection!!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        LatLng target = googleMap.getCameraPosition().target;
        double lat = target.latitude;
        double lon = target.longitude;
    }


    /**
     * Installed by setUpMap; each new fix is only read into local values, and no field changes.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

                double lon = location.getLongitude();
                double lat = location.getLatitude();
            }
        };
    }

    /**
     * The dialog cannot be cancelled and has only one button, so the user can leave it only by
     * going to the location settings screen.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?").setCancelable(false).setPositiveButton("Goto Settings To Enable GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started from the fragment so that this fragment's onActivityResult receives the
                // return.
                startActivityForResult(callGPSSettingIntent, REQUEST_CODE);
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Builds a new Retrofit adapter on each call; Retrofit 1 delivers the callback on the Android
     * main thread, so the markers can be drawn directly in it.
     */
    private void loadNearbyOperators(String lati, String longi) {
        final GetOperatorsIn500mAPI getOperatorsIn500mAPI = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build().create(GetOperatorsIn500mAPI.class);

        //Calling API method
        getOperatorsIn500mAPI.getOperatorsIn500m(lati, longi, new Callback<OperatorsIn500mModel>() {
            @Override
            public void success(OperatorsIn500mModel nearByOperatorsModelObj, Response response) {
                // Drops the response if the fragment has been detached in the meantime.
                if (getActivity() == null)
                    return;

                mMarkersArray = new ArrayList<NearByOprDetails>();
                mMarkersHashMap = new HashMap<String, NearByOprDetails>();
                if (nearByOperatorsModelObj != null) {
                    if (nearByOperatorsModelObj.getNearByOprDetailsList() != null) {
                        if (nearByOperatorsModelObj.getNearByOprDetailsList().size() > 0) {
                            // Each entry is copied into a new NearByOprDetails and added to the
                            // list, but only entries with non-empty latitude and longitude get a
                            // marker; for example lat "" is listed but not drawn.
                            for (int i = 0; i < nearByOperatorsModelObj.getNearByOprDetailsList().size(); i++) {
                                String lat = nearByOperatorsModelObj.getNearByOprDetailsList().get(i).getLatitude();
                                String lon = nearByOperatorsModelObj.getNearByOprDetailsList().get(i).getLongitude();
                                String optr_name = nearByOperatorsModelObj.getNearByOprDetailsList().get(i).getOpr_name();
                                String optr_id = nearByOperatorsModelObj.getNearByOprDetailsList().get(i).getOpt_id();
                                String optr_no = nearByOperatorsModelObj.getNearByOprDetailsList().get(i).getCnum();

                                String optr_addr = nearByOperatorsModelObj.getNearByOprDetailsList().get(i).getOptrAddr();
                                NearByOprDetails operator = new NearByOprDetails();
                                operator.setLatitude(lat);
                                operator.setLongitude(lon);
                                operator.setOpr_name(optr_name);
                                operator.setOpt_id(optr_id);
                                operator.setCnum(optr_no);
                                operator.setOptrAddr(optr_addr);
                                mMarkersArray.add(operator);
                                if (!lat.isEmpty() && !lat.equals("") && !lon.isEmpty() && !lon.equals("")) {
                                    double lat_ = Double.parseDouble(lat);
                                    double lon_ = Double.parseDouble(lon);
                                    drawMarker(new LatLng(lat_, lon_), operator);
                                }
                            }
                        }
                    }

                }
            }

            // Errors are ignored, so after a failed reload the map stays cleared with no operator
            // markers.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void drawMarker(LatLng point, NearByOprDetails operator) {
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();
        // Setting latitude and longitude for the marker
        markerOptions.position(point);
        // The operator id doubles as the marker title, which is the key the click listener uses to
        // find the operator again.
        markerOptions.title(operator.getOpt_id());


        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(), R.mipmap.operator_loc_pin)));

        // Adding marker on the Google Map
        googleMap.addMarker(markerOptions);
        mMarkersHashMap.put(operator.getOpt_id(), operator);
        // The click and info-window listeners are re-registered for every marker drawn; each
        // registration replaces the previous one with the same behaviour.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Returning true consumes the click, so the map neither centres on the marker nor
            // opens its default info window.
            boolean doNotMoveCameraToCenterMarker = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Titles containing "curr_loc" are skipped; any other title is looked up in
                // mMarkersHashMap and its operator is shown.
                if (!marker.getTitle().contains("curr_loc")) {
                    if (mMarkersHashMap != null) {
                        NearByOprDetails markerDetails = mMarkersHashMap.get(marker.getTitle());
                        showOperatorInfoDialog("OPERATOR_INFO", markerDetails);
                    }
                }
                return doNotMoveCameraToCenterMarker;
            }
        });
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!marker.getTitle().equals("Your Location")) {
                    Toast.makeText(getActivity(),
                            "Marker clicked",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills name, phone number and address from the operator into the inflated layout; the message
     * argument is not used.
     */
    private void showOperatorInfoDialog(String message, NearByOprDetails operatorObj) {
        AlertDialog.Builder operatorInfoDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_operator_details_enhanced, null);
        operatorInfoDialogBuilder.setView(dialogView);
        TextView operatorNameTV = (TextView) dialogView.findViewById(R.id.optr_details_name);
        TextView operatorAddrTV = (TextView) dialogView.findViewById(R.id.address);
        TextView operatorPhoneNumberTV = (TextView) dialogView.findViewById(R.id.optr_details_phone);
        operatorNameTV.setText(operatorObj.getOpr_name());
        operatorPhoneNumberTV.setText(operatorObj.getCnum());
        operatorAddrTV.setText(operatorObj.getOptrAddr());
        AlertDialog alertDialog = operatorInfoDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the address read-only; OK writes the address and the camera-centre coordinates into
     * the UPDATELOCATIONKEY file and pops this fragment, while Cancel just closes the dialog.
     */
    private void showAddressConfirmationDialog(final String address) {
        preferences = getActivity().getApplicationContext().getSharedPreferences(UPDATELOCATIONKEY, Context.MODE_PRIVATE);
        AlertDialog.Builder addressDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_address, null);
        addressDialog.setView(dialogView);
        EditText addressTextView = (EditText) dialogView.findViewById(R.id.address_et);
        addressTextView.setText(address);

        addressTextView.setFocusable(false);
        addressTextView.setClickable(false);
        addressDialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(UPDATEADDRESSKEY, address);
                // The saved coordinates are those of the camera centre that was reverse-geocoded
                // into this address (kept by the camera listener).
                edit.putString(UPDATELATKEY, "" + curr_latitude);
                // Coordinates are stored as text, for example 12.9716 is stored as "12.9716".
                edit.putString(UPDATELONGKEY, "" + curr_longitude);
                // commit writes synchronously, so the values are on disk before the back stack is
                // popped.
                edit.commit();
                getFragmentManager().popBackStack();

            }
        });
        addressDialog.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = addressDialog.create();
        alertDialog.show();
    }

    /**
     * Plain title and message dialog whose OK button only closes it.
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The type "RES" or "NON_RES" preselects a radio button; any other value leaves both unchecked
     * and selectedPlanType unchanged until the user picks one.
     */
    private void showPlansDialog(String type) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_plans, null);
        builder.setView(dialogView);

        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_ll);
        final RadioButton res_rb = (RadioButton) dialogView.findViewById(R.id.residential_plans_rb);
        final RadioButton nonRes_rb = (RadioButton) dialogView.findViewById(R.id.non_residential_plans_rb);
        final ListView lv = (ListView) dialogView.findViewById(R.id.plans_lv);

        if (type.equals("RES")) {
            res_rb.setChecked(true);

        } else if (type.equals("NON_RES")) {
            nonRes_rb.setChecked(true);

        }

        if (res_rb.isChecked()) {
            selectedPlanType = "residential";
        } else if (nonRes_rb.isChecked()) {
            selectedPlanType = "nonResidential";
        }
        // Both radio branches below rebuild the adapter from the same plansList, so switching the
        // type does not change the rows shown.
        ShowPlansAdapter adapter = new ShowPlansAdapter(getActivity(), plansList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // The position indexes plansList directly, so the adapter's rows must be in the
                // list's order.
                selectedPlanName = plansList.get(position).getPlan();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.residential_plans_rb:
                        if (res_rb.isChecked()) {

                            selectedPlanType = "residentialPlan";
                        }

                        if (!Utils.isConnectedToInternet(getActivity())) {
                            Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                        }

                        ShowPlansAdapter adapter = new ShowPlansAdapter(getActivity(), plansList);
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                        break;

                    case R.id.non_residential_plans_rb:
                        if (nonRes_rb.isChecked()) {

                            selectedPlanType = "nonResidential";
                        }
                        ShowPlansAdapter adapter1 = new ShowPlansAdapter(getActivity(), plansList);
                        adapter1.notifyDataSetChanged();
                        lv.setAdapter(adapter1);
                        break;
                }

            }
        });
        // OK keeps the current plan type and name; only Cancel clears them.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedPlanType = "";
                selectedPlanName = "";
            }
        });
        // Kept in dialog_ so that the open dialog stays reachable from the fragment.
        dialog_ = builder.create();
        dialog_.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the registered-customer button is routed here; the new-connection button has its
        // own listener.
        if (id == R.id.login_as_registered_customer) {

            LatLng centerLatlng = googleMap.getCameraPosition().target;
            double centerlat = centerLatlng.latitude;
            double centerlon = centerLatlng.longitude;

            String latStr = Double.toString(centerlat);
            String lngStr = Double.toString(centerlon);

            // These preferences are what setUpMap reads back to place the camera when this
            // fragment has arguments.
            GenericSharedPrefsUtil.storePreference(getActivity(), "latitude", latStr);
            GenericSharedPrefsUtil.storePreference(getActivity(), "longitude", lngStr);

            Bundle args = new Bundle();

            args.putString("lati", latStr);
            args.putString("lngi", lngStr);

            Fragment currentFragment = new DataPlansFragment();
            currentFragment.setArguments(args);
            // The class name is used as the back-stack entry name for the DataPlansFragment
            // transaction.
            String backStateName = currentFragment.getClass().getName();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, currentFragment);
            ft.addToBackStack(backStateName);
            ft.commit();

        }
    }

    /**
     * Returns true when Wi-Fi or mobile data is connected; otherwise falls back to whether the
     * active network is connected or connecting, for example a device on Ethernet only.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        NetworkInfo wifi_info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile_info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // getNetworkInfo returns null for a network type the device does not have, which counts as
        // not connected.
        boolean isWifiConnected = wifi_info != null && wifi_info.isConnected();
        boolean isMobileConnected = mobile_info != null && mobile_info.isConnected();
        if (!isMobileConnected && !isWifiConnected) {
            return isConnected;
        }
        return true;

    }


    /**
     * Shows a progress dialog and calls the new-connection service; the outcome is judged by
     * substrings of err_msg rather than a status field.
     */
    private void requestNewConnection(final String btsOptrId, final String bbnlOptrId, final String name, final String email, final String mob, final String addr, final String fUrl, final String bUrl, String planId, final String connectionType) {
        Utils.showProgressDialog(getActivity(), "Requesting for new connection...");
        final RequestNewConnectionAPI requestNewConnection_API = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/prod/Apis/")
                .build().create(RequestNewConnectionAPI.class);


        requestNewConnection_API.requestNewConnection(btsOptrId, bbnlOptrId, name, email, mob, addr, bUrl, fUrl, planId, connectionType, new Callback<GenStatusModel>() {
            @Override
            public void success(GenStatusModel newConnectionResObj, Response response) {
                Utils.dismissDialog(getActivity());
                if (newConnectionResObj != null) {
                    if (newConnectionResObj.getErr_msg() != null) {
                        // Only the two recognised messages clear the plan selections; any other
                        // non-null message just dismisses the progress dialog.
                        if (newConnectionResObj.getErr_msg().contains("Your Request Registered Successfully")) {
                            Utils.showSuccessDialogWithTickIcon("Success!", "Request successfully sent!!", getActivity());
                            selectedPlanType = "";
                            selectedPlanName = "";

                        } else if (newConnectionResObj.getErr_msg().contains("Request already made")) {
                            Utils.showFailureDialog("New connection", newConnectionResObj.getErr_msg(), getActivity());
                            selectedPlanType = "";
                            selectedPlanName = "";
                        }
                    } else {
                        // A null err_msg asks the user to retry, while a null response body only
                        // dismisses the progress dialog.
                        Toast.makeText(getActivity(), "Please retry!!!", Toast.LENGTH_LONG).show();

                    }


                }
            }

            @Override
            public void failure(RetrofitError error) {

                // A network or HTTP error dismisses the progress dialog and clears the plan
                // selections without telling the user.
                Utils.dismissDialog(getActivity());
                selectedPlanType = "";
                selectedPlanName = "";

            }
        });
    }

    /**
     * A null or empty address only shows a toast; otherwise the address is URL-encoded for a
     * geocoding query and a GetAddess object is created with this fragment as its delegate.
     */
    public void getLatLngOfTheLocation(String address) {
        if (address != null && !address.equals("")) {

            try {
                // URL encoding turns spaces into "+", so "MG Road" becomes "MG+Road"; if UTF-8 is
                // rejected, the address is used unencoded.
                address = URLEncoder.encode(address, "utf-8");  //use of "+" simbol in the URL
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String encodedParams = "address=" + address;
            String url = "https://maps.googleapis.com/maps/api/geocode/json" + "?" + encodedParams + "&sensor=false";
            GetAddess getlatlong = new GetAddess(getActivity());
            getlatlong.delegateLatLng = this;
        } else {
            Toast.makeText(getActivity(), "No Place is entered", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both strings must parse as doubles; the map is cleared, an invisible marker is placed, and
     * the camera jumps to the point before animating to zoom 15.
     */
    @Override
    public void delegateLatLng(String lat, String lng, String address, String landmark) {
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.visible(false);
        googleMap.clear();
        googleMap.addMarker(markerOptions);
        CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
        // This camera move fires the camera-change listener, if setUpMap has installed it, so
        // operators near the searched place are reloaded.
        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);
    }

    /**
     * A failed lookup leaves the map unchanged.
     */
    @Override
    public void delegateLatLngFailed() {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    /**
     * Converts a LatLng into an address on a background thread; the result is the first address
     * line of the first match, or "" when there is no match or the lookup fails.
     */
    private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
        Context mContext;

        public ReverseGeocodingTask(Context context) {
            super();
            mContext = context;
        }

        
        protected String doInBackground(LatLng... params) {
            Geocoder geoCoder = new Geocoder(mContext);
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;

            List<Address> fullAddress = null;
            String fullAddr = "";
            String localAddr = "";
            try {
                // Uses the device's default locale; any exception in this lookup leaves localAddr
                // empty.
                Geocoder geoCoder1 = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> address = geoCoder1.getFromLocation(latitude, longitude, 1);
                if (!address.isEmpty()) {
                    if (address.size() > 0 && address.get(0).getAddressLine(0) != null) {
                        localAddr = address.get(0).getAddressLine(0);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                // This second lookup only feeds zipCode and fullAddr; it does not affect the
                // returned text.
                fullAddress = geoCoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fullAddress != null && fullAddress.size() > 0) {
                Address location = fullAddress.get(0);
                for (int i = 0; i < location.getMaxAddressLineIndex(); i++) {
                    String zipcodeString = location.getAddressLine(2);
                    if (zipcodeString != null) {
                        String[] tokens = zipcodeString.split(" ");
                        // The last space-separated token is taken as the postcode; for a line
                        // ending in "560001" the token is "560001".
                        String addressTemp = tokens[tokens.length - 1];
                        zipCode = addressTemp;
                        System.out.println(addressTemp);
                        fullAddr += location.getAddressLine(i);
                    }
                }
            }
            return localAddr;
        }


        /**
         * Runs on the main thread and does nothing if the fragment is detached; an empty result
         * shows "No address found" instead of the dialog.
         */
        protected void onPostExecute(String results) {
            if (getActivity() == null)
                return;
            selectedAddress = results;
            if (!selectedAddress.equals("")) {
                showAddressConfirmationDialog(results);
            } else {
                Toast.makeText(getActivity(), "No address found", Toast.LENGTH_SHORT).show();
            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // A Handler created here posts to the main thread; the map is rebuilt one second later for
        // any request or result code.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpMap();
            }
        }, 1000);

    }

}
