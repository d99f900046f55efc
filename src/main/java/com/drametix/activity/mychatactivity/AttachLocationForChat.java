/*
 * Lets the user pick a point on a Google map and send its street address and coordinates into a
 * chat, while showing pins for nearby operators around the map centre. onCreateView inflates the
 * layout, saves the incoming ID argument to preferences, wires the buttons and asks for the map.
 * onMapReady either runs setUpMap or sends the user to the GPS settings, and onActivityResult runs
 * setUpMap again afterwards. setUpMap centres the camera, and each camera move then clears the map
 * and fetches operators again. The share button reverse-geocodes the camera centre on a worker
 * thread and asks the user to confirm. On OK the address goes to the chat fragment given through
 * setChatFragment, so that call must come before the user confirms.
 */
package com.drametix.activity.mychatactivity;

import android.Manifest;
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
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import com.drametix.fragment.DataPlansFragment;
import com.drametix.fragment.NewConnection;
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
 * Implements several callback interfaces. The map callback is onMapReady and the login button
 * click is onClick. Forward-geocoding results arrive through the DelegateLatLng methods. The
 * RadioGroup callback has an empty body; the plans dialog uses its own anonymous listener instead.
 */
public class AttachLocationForChat extends Fragment implements OnMapReadyCallback,View.OnClickListener,DelegateLatLng, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "UpdateAddressFragment";
    private ProgressDialog progressDialog;
    /**
     * Request code passed to PermissionManager.check in onActivityCreated;
     * onRequestPermissionsResult reacts only to this value.
     */
    private static final int REQUEST_LOCATION = 2345;
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;
    private LocationManager locationManager;
    private GoogleMap googleMap;
    private CameraPosition cp;
    /**
     * latitude and longitude hold the point that is shared. setUpMap seeds them from the last
     * known fix, and they stay 0.0 if there is none. The share button overwrites them with the
     * camera centre just before geocoding.
     */
    private double latitude;
    private double longitude;
    /**
     * Camera centre, rewritten on every camera move and sent as strings to the nearby-operator
     * lookup.
     */
    private double curr_latitude;
    private double curr_longitude;
    private Location curr_location;
    private MarkerOptions markerOptions;
    /**
     * Name of the preferences file opened in showAddressConfirmationDialog.
     */
    public static final String UPDATELOCATIONKEY = "updatelocationkey";
    public static final String UPDATEADDRESSKEY = "updateAddressKey";
    public static final String UPDATELATKEY = "updateLatKey";
    public static final String UPDATELONGKEY = "updateLongKey";
    private ImageButton custom_curr_loc_btn;
    private AutoCompleteTextView search_addr_ac_tv;
    private Button btn_new_conn;
    private Button btn_login_as_registered_customer;
    private String selectedAddress;
    private TextView viewPlans_tv;
    private String selectedPlanName;
    private String mobileNumber;
    /**
     * Starts empty and is reset to "" when the plans dialog is cancelled and after most outcomes
     * of requestNewConnection.
     */
    private String selectedPlanType = "";
    private ArrayList<PlanDetails> plansList;
    private ArrayList<OperatorDetails> operatorDetailsList;
    /**
     * Written on the reverse-geocoding worker thread in ReverseGeocodingTask.doInBackground.
     */
    private  String zipCode;
    private String requestStatus;
    private AlertDialog dialog_;
    SharedPreferences preferences;

    /**
     * Both collections are recreated on every successful operator response. The map is keyed by
     * operator id, which is also each pin's title, so a marker click can find its details.
     */
    private ArrayList<NearByOprDetails> mMarkersArray;
    private HashMap<String, NearByOprDetails> mMarkersHashMap;
    /**
     * Request code for the GPS settings screen; onActivityResult does not compare it and reacts to
     * any result.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Kept across onCreateView calls so an earlier view can be detached from its old parent.
     */
    View rootView;
    /**
     * Receiver of the confirmed address; set through setChatFragment and used when OK is pressed
     * in the address dialog.
     */
    RecyclerChatActivity chatFragment;


    /**
     * Runs once the map fragment has finished loading, after getMapAsync in onCreateView. The map
     * is stored first because setUpMap and every later listener read the googleMap field.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        //// Start -On every request we need to ask user to enable GPS
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // setUpMap only runs when the GPS provider is on. Otherwise the user sees the settings
        // prompt, and setUpMap runs later from onActivityResult.
        if(lm.isProviderEnabled(lm.GPS_PROVIDER)){
            setUpMap();
        }else{
            showGPSDisabledAlertToUser();
        }
        /// End

        if(getArguments() != null){
            // Plan name and type come from the arguments, and are read here after the map setup
            // has started.
            selectedPlanName = getArguments().getString("selectedPlanName");
            selectedPlanType = getArguments().getString("planType");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches the single ACCESS_FINE_LOCATION
        // permission asked for in onActivityCreated.
        if (requestCode == REQUEST_LOCATION) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                setUpMap();
            } else {
                // On denial the map stays uncentred and no camera listener is installed, so no
                // operators are fetched.
                Toast.makeText(getActivity(), "Need your location!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looks up whatever sits under R.id.map in the parent fragment manager, casts it to
        // NewConnection and removes it if present.
        NewConnection f = ((NewConnection) getFragmentManager().findFragmentById(R.id.map));
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commit();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The outcome arrives in onRequestPermissionsResult with REQUEST_LOCATION.
        PermissionManager.check(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION);/// Ask for permission.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If a view from an earlier call is still attached, it is detached from its parent before
        // a new one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {

            // An InflateException is caught below, and in that case the previous rootView (or
            // null) is returned.
            rootView = inflater.inflate(R.layout.sendchaat_location, container, false);



            btn_new_conn = (Button) rootView.findViewById(R.id.btn_new_conn);
            btn_login_as_registered_customer = (Button) rootView.findViewById(R.id.login_as_registered_customer);


            // Falls back to "" when no mobile number has been stored.
            mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber","");
            // The ID argument is written to the "ticketIdForChat" preferences file under
            // "ticketIdForValue"; apply() commits it asynchronously.
            String ticketId = getArguments().getString("ticketId");

            SharedPreferences pref = getActivity().getSharedPreferences("ticketIdForChat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("ticketIdForValue", ticketId);
            editor.apply();


            // Only warns; the rest of the view is still set up without a connection.
            if(!Utils.isConnectedToInternet(getActivity()))  {
                Toast.makeText(getActivity(),
                        "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
            // Share flow: the camera centre is copied into the latitude and longitude fields
            // before geocoding. That way the confirmation dialog later sends the same point whose
            // address the user saw.
            btn_new_conn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){

                    // Reverse geocode the map centre and ask the user to confirm the address
                    LatLng midlatLng = googleMap.getCameraPosition().target;
                    latitude = midlatLng.latitude;
                    longitude = midlatLng.longitude;
                    // The task's onPostExecute shows the confirmation dialog, or a toast when no
                    // address is found.
                    new ReverseGeocodingTask(getActivity()).execute(midlatLng);

                }
            });
            // Handled by this fragment's onClick, which checks the view id.
            btn_login_as_registered_customer.setOnClickListener(this);
            SupportMapFragment mapFragment = null;
            try {
                // The map fragment is nested in this fragment's layout, so it is found through the
                // child fragment manager. getMapAsync leads to onMapReady, and any exception here
                // is printed and ignored.
                mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(AttachLocationForChat.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlaceHolder placeHolder = new PlaceHolder(getActivity(),R.layout.ist_item_autocomplete_);
            placeHolder.notifyDataSetChanged();
        } catch (InflateException e) {
        }
        return rootView;



    }
    /**
     * Must be called before the user presses OK in the address dialog, since that handler calls
     * chatFragment directly.
     */
    public void setChatFragment(RecyclerChatActivity chatFragment)
    {

        this.chatFragment = chatFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }

    /**
     * Enables the my-location layer and centres the camera, on the saved point when one exists,
     * else on the last known fix. It then installs the camera listener that drives the operator
     * pins. Called from onMapReady, the permission result and onActivityResult.
     */
    private void setUpMap() {
        locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        // The blue my-location layer needs both fine and coarse permission here, while the early
        // return below needs only one of them.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);

            // A top padding of 100 pixels shifts the map's own controls, including the my-location
            // button, down from the top edge.
            googleMap.setPadding(0, 100, 0, 0);// To get the default location icon to top right
            Criteria c = new Criteria();
            locationManager.getBestProvider(c, true);
        } else {
            Toast.makeText(getActivity(), "error_permission_map", Toast.LENGTH_LONG).show();
        }
        // Stop here unless at least one location permission is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        /////Map with Lat, Long changing started
        googleMap.setOnMyLocationChangeListener(myLocationChangeListener());
        // The passive provider reuses fixes gathered by other apps and may return null. In that
        // case latitude and longitude keep their old values, which are 0.0 on first use.
        Location mycurrentLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if (mycurrentLocation != null) {
            latitude = mycurrentLocation.getLatitude();
            longitude = mycurrentLocation.getLongitude();
        }
        final LatLng myLocation = new LatLng(latitude, longitude);
        // Zoom level 14 gives a street-level view.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, (float) 14.0));

        // To save Address selection in previous instance
        if (getArguments() != null) {
            String strLat = GenericSharedPrefsUtil.getPreference(getActivity(), "latitude","");
            String strLng = GenericSharedPrefsUtil.getPreference(getActivity(), "longitude","");
            double lati;
            double lngi;

            if (!strLng.isEmpty() ) {
                lati = Double.parseDouble(strLat);
                lngi = Double.parseDouble(strLng);
                LatLng savedLocation = new LatLng(lati, lngi);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(savedLocation, (float) 14.0));
            }

        }


        /////Show nearby operators
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                googleMap.clear();
                LatLng midlatLng = googleMap.getCameraPosition().target;
                curr_latitude = midlatLng.latitude;
                curr_longitude = midlatLng.longitude;
                if (isConnectedToInternet()) {
                    showNearbyOperators(Double.toString(curr_latitude), Double.toString(curr_longitude));
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection!!",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Listener installed by setUpMap; it is called with each new my-location fix.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());



                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
            }
        };
    }

    /**
     * The dialog cannot be cancelled and has only the settings button. After the user returns,
     * onActivityResult runs setUpMap.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                                startActivityForResult(callGPSSettingIntent,REQUEST_CODE);
                            }
                        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Fetches the operators near the given coordinates and draws one pin for each. Both
     * coordinates are sent as decimal strings from Double.toString, for example
     * "12.9716".
     */
    private  void showNearbyOperators(final String custLatStr, final String custLngStr){
        //send opeator available list(name,lat lng and no. ) to customer location onmap
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/")
                .build();
        // Retrofit 1 calls success or failure back on the main thread, so the callbacks below may
        // touch the map directly.
        GetOperatorsIn500mAPI operatorsIn500mAPI = restAdapter.create(GetOperatorsIn500mAPI.class);
        operatorsIn500mAPI.getOperatorsIn500m(custLatStr, custLngStr,
                new Callback<OperatorsIn500mModel>() {
                    @Override
                    public void success(OperatorsIn500mModel operatorsIn500mModel, Response response) {
                        // The response can arrive after the fragment is detached, and
                        // getActivity() would then be null for the bitmap and dialogs.
                        if (getActivity() == null)
                            return;
                        // Fresh collections for each response. Earlier pins were already removed
                        // by googleMap.clear() in the camera listener.
                        mMarkersArray = new ArrayList<NearByOprDetails>();
                        mMarkersHashMap = new HashMap<String, NearByOprDetails>();

                        if(operatorsIn500mModel != null){
                            if(operatorsIn500mModel.getNearByOprDetailsList() != null
                                    && operatorsIn500mModel.getNearByOprDetailsList().size() > 0) {
                                for (int rowLoop = 0; rowLoop < operatorsIn500mModel.getNearByOprDetailsList().size(); rowLoop++) {
                                    String latStr = operatorsIn500mModel.getNearByOprDetailsList().get(rowLoop).getLatitude();
                                    String lngStr = operatorsIn500mModel.getNearByOprDetailsList().get(rowLoop).getLongitude();
                                    String opr_nameStr = operatorsIn500mModel.getNearByOprDetailsList().get(rowLoop).getOpr_name();
                                    String opt_idStr = operatorsIn500mModel.getNearByOprDetailsList().get(rowLoop).getOpt_id();
                                    String cnumStr = operatorsIn500mModel.getNearByOprDetailsList().get(rowLoop).getCnum();
                                    String opAddrStr = operatorsIn500mModel.getNearByOprDetailsList().get(rowLoop).getOptrAddr();

                                    NearByOprDetails data = new NearByOprDetails();
                                    data.setLatitude(latStr);
                                    data.setLongitude(lngStr);
                                    data.setOpr_name(opr_nameStr);
                                    data.setOpt_id(opt_idStr);
                                    data.setCnum(cnumStr);
                                    data.setOptrAddr(opAddrStr);
                                    mMarkersArray.add(data);
                                    // Entries with an empty latitude or longitude are kept in
                                    // mMarkersArray but get no pin.
                                    if (latStr.isEmpty() || latStr.equals("") || lngStr.isEmpty() || lngStr.equals("")){///// If record doesn't have few lat long
                                    }else {
                                        double lati = Double.parseDouble(latStr);
                                        double lngi = Double.parseDouble(lngStr);
                                        LatLng location = new LatLng(lati, lngi);
                                        drawMarker(location, data);
                                    }
                                }
                            }
                        }
                    }
                    // Failures are dropped silently, so the map simply shows no operator pins.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

     /**
      * Adds one pin titled with the operator id and records the details under that id. Both
      * listeners are set again on every call, and each new listener replaces the old one with the
      * same behaviour.
      */
     private void drawMarker(LatLng location, NearByOprDetails data) {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.title(data.getOpt_id());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(), R.mipmap.operator_loc_pin)));
        googleMap.addMarker(markerOptions);

         mMarkersHashMap.put(data.getOpt_id(), data);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean doNotMoveCameraToCenterMarker = true;
            @Override
            public boolean onMarkerClick(Marker marker) {

                // If you don't put this it will move to center automatically default
                if(!marker.getTitle().contains("curr_loc")){
                    if (mMarkersHashMap != null) {
                        // Looks up by title, that is by operator id. If two operators share an id,
                        // the later one overwrote the earlier in the map, so both pins show the
                        // later details.
                        NearByOprDetails markerInfo= mMarkersHashMap.get(marker.getTitle());
                        showOperatorInfoDialog("OPERATOR_INFO", markerInfo);
                    }
                    return true;
                }
                return true;
            }
        });

         // Setting custom OnInfoWindowClickListener for the info window
         googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
             @Override
             public void onInfoWindowClick(Marker marker) {

                 if(marker.getTitle().equals("Your Location")){
                     //// Do Nothing
                 }else{
                     Toast.makeText(getActivity(), "Marker clicked",Toast.LENGTH_SHORT).show();
                 }
             }

         });

    }

    /**
     * Inflates the enhanced operator layout and fills in name, phone number and address from the
     * clicked pin's record.
     */
    private void showOperatorInfoDialog(String value, NearByOprDetails markerInfo) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_operator_details_enhanced, null);
        builder.setView(dialogView);

        TextView operator_name_tv = (TextView) dialogView.findViewById(R.id.optr_details_name);
        TextView address_tv = (TextView) dialogView.findViewById(R.id.address);
        TextView operator_number_tv = (TextView) dialogView.findViewById(R.id.optr_details_phone);
        operator_name_tv.setText(markerInfo.getOpr_name());
        operator_number_tv.setText(markerInfo.getCnum());
        address_tv.setText(markerInfo.getOptrAddr());
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showAddressConfirmationDialog(final String address) {
        // Opens the UPDATELOCATIONKEY preferences file in private mode and keeps it in the
        // preferences field.
        preferences = getActivity().getApplicationContext().getSharedPreferences(UPDATELOCATIONKEY, getActivity().MODE_PRIVATE);// 0 - for private mode
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_address, null);
        builder.setView(dialogView);

        EditText address_et = (EditText) dialogView.findViewById(R.id.address_et);
        // Shown read-only, so the user can only accept or reject the geocoded text.
        address_et.setText(address);
        address_et.setFocusable(false);
        address_et.setClickable(false);

        builder.setPositiveButton(getString(android.R.string.ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                    // Sends the address together with the latitude and longitude fields, which the
                    // share button set to the camera centre that was geocoded.
                    chatFragment.shareLocationAddress(address,latitude, longitude);

                // Removes this fragment from the back stack, returning to the previous screen.
                getFragmentManager().popBackStack();// which will pop out of this fragment and go back to the previous stack



            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Plain title and message with a single OK button that only closes the dialog.
     */
    private void showMessageDialog(String title, String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);


        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(getString(android.R.string.ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * "RES" or "NON_RES" preselects a radio button. That selection sets selectedPlanType to
     * "residential" or "nonResidential", and other values leave it unchanged.
     */
    private void showPlansDialog(String available_plan) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);


        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_plans, null);
        builder.setView(dialogView);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_ll);
        final RadioButton residential_plans_rb = (RadioButton) dialogView.findViewById(R.id.residential_plans_rb);
        final RadioButton non_residential_plans_rb = (RadioButton) dialogView.findViewById(R.id.non_residential_plans_rb);
        final ListView plans_lv = (ListView) dialogView.findViewById(R.id.plans_lv);

        if(available_plan.equals("RES")) {
            residential_plans_rb.setChecked(true);
        }else if(available_plan.equals("NON_RES")) {
            non_residential_plans_rb.setChecked(true);
        }

        if(residential_plans_rb.isChecked()){
            selectedPlanType = "residential";
        }else if(non_residential_plans_rb.isChecked()){
            selectedPlanType = "nonResidential";
        }

        ShowPlansAdapter adapter = new ShowPlansAdapter(getActivity(),plansList);
        plans_lv.setAdapter(adapter);
        // Tapping a row stores that plan's name; it is cleared again only by Cancel or by
        // requestNewConnection.
        plans_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                view.setSelected(true);
                selectedPlanName = (plansList.get(position)).getPlan();

            }
        });

        // Switching type sets selectedPlanType to "residentialPlan" or "nonResidential". It then
        // rebuilds the adapter from the same plansList, so the rows shown do not depend on the
        // type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.residential_plans_rb:
                        if(residential_plans_rb.isChecked()){
                            selectedPlanType = "residentialPlan";
                        }
                        if (!Utils.isConnectedToInternet(getActivity())) {
                            Toast.makeText(getActivity(),
                                    "Please check the internet connection.", Toast.LENGTH_SHORT).show();

                        }

                        ShowPlansAdapter adapter1 = new ShowPlansAdapter(getActivity(),plansList);
                        adapter1.notifyDataSetChanged();
                        plans_lv.setAdapter(adapter1);
                        break;
                    case R.id.non_residential_plans_rb:
                        if(non_residential_plans_rb.isChecked()){
                            selectedPlanType = "nonResidential";
                        }
                        ShowPlansAdapter adapter2 = new ShowPlansAdapter(getActivity(),plansList);
                        adapter2.notifyDataSetChanged();
                        plans_lv.setAdapter(adapter2);
                        break;
                }
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel clears both selections, while OK keeps them.
                selectedPlanType = "";
                selectedPlanName = "";
            }
        });
        // Kept in dialog_ so the dialog stays reachable after this method returns.
        dialog_= builder.create();
        dialog_.show();
    }

    /**
     * Only the login button is handled. The camera centre is saved to preferences, which setUpMap
     * reads when arguments are present, and is also passed to DataPlansFragment as "lati"/"lngi".
     */
    @Override
    public void onClick(View v){

        switch (v.getId()) {

            case R.id.login_as_registered_customer:
                LatLng midlatLng = googleMap.getCameraPosition().target;
                double centerLat = midlatLng.latitude;
                double centerLng = midlatLng.longitude;

                String centerLatStr = Double.toString(centerLat);
                String centerLngStr = Double.toString(centerLng);
                GenericSharedPrefsUtil.storePreference(getActivity(), "latitude",centerLatStr);
                GenericSharedPrefsUtil.storePreference(getActivity(), "longitude",centerLngStr);

                Bundle bundle = new Bundle();
                bundle.putString("lati", centerLatStr);
                bundle.putString("lngi", centerLngStr);

                Fragment newFragment = new DataPlansFragment();

                newFragment.setArguments(bundle);

                //// Open new fragment with back stack
                String tag = newFragment.getClass().getName();;
                // Replaces content_frame and adds the change to the back stack under the class
                // name, so Back returns here.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, newFragment);
                fragmentTransaction.addToBackStack(tag);
                fragmentTransaction.commit();
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Counts as online if the active network is connecting or connected, or if wifi or mobile
     * reports connected. Devices without wifi or mobile networks return null there.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        boolean isWifi = wifiNetwork != null && wifiNetwork.isConnected();
        boolean isMobile = mobileNetwork != null && mobileNetwork.isConnected();
        // Any one signal is enough. For example, no active network but wifi reporting connected
        // still returns true.
        if (isConnected || isWifi || isMobile) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows a progress dialog, which both callbacks dismiss. The server's outcome is judged by
     * looking for fixed phrases inside err_msg.
     */
    private void requestNewConnection(String mobileNumber, String planName, String address, String latitude,
                                      String longitude, String zipCode, String nearestOnuId, String nameAsPerBillStr,
                                      String emailId, String selectedPlanType){
        Utils.showProgressDialog(getActivity(), "Requesting for new connection...");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/prod/Apis/")
                .build();
        RequestNewConnectionAPI newConnRequest = restAdapter.create(RequestNewConnectionAPI.class);
        newConnRequest.requestNewConnection(mobileNumber, planName, address, latitude, longitude, zipCode,
                nameAsPerBillStr, nearestOnuId, emailId, selectedPlanType,
                new Callback<GenStatusModel>() {
                    @Override
                    public void success(GenStatusModel genStatusModel, Response response) {
                        Utils.dismissDialog(getActivity());
                        if(genStatusModel != null) {
                            if(genStatusModel.getErr_msg() != null) {
                                // A reply containing the success phrase shows the tick dialog and
                                // clears the plan selection. A reply with "Request already made"
                                // shows the failure dialog and also clears it.
                                if (genStatusModel.getErr_msg().contains("Your Request Registered Successfully")) {
                                    Utils.showSuccessDialogWithTickIcon("Success!", "Request successfully sent!!"
                                            , getActivity());

                                    AttachLocationForChat.this.selectedPlanType = "";
                                    selectedPlanName = "";
                                } else if (genStatusModel.getErr_msg().contains("Request already made")) {
                                    Utils.showFailureDialog("New connection", genStatusModel.getErr_msg(), getActivity());

                                    AttachLocationForChat.this.selectedPlanType = "";
                                    selectedPlanName = "";
                                }
                            }else{
                                // A null err_msg asks the user to retry and keeps the plan
                                // selection. A null model does nothing beyond closing the progress
                                // dialog.
                                Toast.makeText(getActivity(), "Please retry!!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On a transport or HTTP error the dialog is closed and the plan selection
                        // is reset with no message.
                        Utils.dismissDialog(getActivity());
                        AttachLocationForChat.this.selectedPlanType = "";
                        selectedPlanName = "";
                    }
                });
    }

    public void getLatLngOfTheLocation(String placeName) {

        // A null or empty name only shows a toast.
        if (placeName != null && !placeName.equals("")) {

            try {
                // Encoding the place name string to utf-8 format as it is the uri
                // to be entered in the url
                placeName = URLEncoder.encode(placeName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String address = "address=" + placeName;

            String sensor = "sensor=false";

            // url to be accessed to get address JSON
            String url = "https://maps.googleapis.com/maps/api/geocode/json?" + address + "&"
                    + sensor;
            // Creates a GetAddess helper and sets this fragment as its delegateLatLng.
            new GetAddess(getActivity()).delegateLatLng = this;

        } else {
            Toast.makeText(getActivity(), "No Place is entered", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both strings must parse as doubles, or Double.parseDouble throws NumberFormatException.
     */
    @Override
    public void delegateLatLng(String latval, String lngval,String loc,String addr) {

        // Creating a LatLng object for the looked-up location
        LatLng latLng = new LatLng(Double.parseDouble(latval), Double.parseDouble(lngval));

        // Showing the looked-up location in Google Map
        markerOptions = new MarkerOptions();
        markerOptions.position(latLng);

        //// Pin is hidden
        markerOptions.visible(false);
        // Clearing removes the operator pins before the hidden marker is added.
        googleMap.clear();
        googleMap.addMarker(markerOptions);

        // Locate the first location
        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLng(latLng);
        CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(15);

        // The camera jumps to the point and then animates to zoom 15. Moving the camera also fires
        // the camera listener from setUpMap, which clears the map and fetches operators for the
        // new centre.
        googleMap.moveCamera(cameraPosition);
        googleMap.animateCamera(cameraZoom);
    }

    @Override
    public void delegateLatLngFailed() {

    }
    /**
     * Reverse-geocodes one LatLng on a worker thread and hands the first address line to
     * onPostExecute on the main thread. An empty string there means nothing was found.
     */
    private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
        Context mContext;

        public ReverseGeocodingTask(Context context){
            super();
            mContext = context;
        }

        // Finding address using reverse geocoding
        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(mContext);
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;

            List<Address> addresses = null;
            String addressText = "";
            String addr = "";

            ////// To add Street address to address
            try {
                // First lookup, using the default locale. Its first address line is the value
                // returned, and any exception leaves it as "".
                List<Address> listAddresses = new Geocoder(getActivity(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if(null!=listAddresses&&listAddresses.size()>0 ){
                    if(listAddresses.get(0).getAddressLine(0) != null) {
                        addr = listAddresses.get(0).getAddressLine(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Second lookup, used only to derive zipCode. An IOException leaves addresses null
                // and skips the loop.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (null != addresses && addresses.size() > 0) {

                Address address = addresses.get(0);
                int maxLines = address.getMaxAddressLineIndex();
                for (int i = 0; i < maxLines; i++) {

                    String addressStr = address.getAddressLine(2);

                    if (addressStr != null ) {
                        String zip;
                        String[] arr = addressStr.split(" ");
                        zip = arr[arr.length -1];

                        zipCode = zip;
                        System.out.println(zip);
                        addressText += address.getAddressLine(i);
                    }

                }
            }

            return addr;
        }

        @Override
        protected void onPostExecute(String address) {
            // The task can finish after the fragment is detached; getActivity() is null then and
            // no dialog can be shown.
            if (getActivity() == null)
                return;
            selectedAddress = address;

            // A non-empty address opens the confirmation dialog; otherwise the user gets a toast.
            if (!selectedAddress.equals("")) {
                showAddressConfirmationDialog(address);
            } else {
                Toast.makeText(getActivity(), "No address found", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Called after returning from the GPS settings screen, whatever the request or result code.
     */
    @Override

    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Set up the map again shortly after returning from the GPS settings screen

        new Handler().postDelayed(new Runnable(){

            @Override
            public void run(){

                // Runs on the main thread one second (1000 ms) later, and runs setUpMap even if
                // GPS is still off.
                setUpMap();

            }

        }, 1000);

    }
}
