/*
 * Lets a visitor pick a spot on a map for a new connection request while nearby operators are
 * shown as markers. When the map is ready and location permission is held, setUpMap centres the
 * camera and adds a camera listener. On each move that listener clears the map and loads operators
 * for the new centre. Separately, onCreateView asks the server for the request status of the
 * stored mobile number. The resulting requestStatus decides what the new connection button does:
 * reverse-geocode the camera target, confirm the address in a dialog, then post the request with
 * the shared plan and zip fields. The login button saves the camera target to preferences and
 * replaces this fragment with DataPlansFragment.
 */
package com.drametix.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.drametix.retrofit.API.NewConnRequestCount;
import com.drametix.retrofit.API.RequestNewConnectionAPI;
import com.drametix.retrofit.model.GenStatusModel;
import com.drametix.retrofit.model.GenericResponseModel;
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

public class NewConnection extends Fragment implements OnMapReadyCallback,View.OnClickListener, DelegateLatLng,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "Newconnection";
    View rootView ;
    /**
     * Request code for the location settings screen; onActivityResult ignores the code and re-runs
     * setUpMap for any result.
     */
    private static final int REQUEST_CODE = 123;
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;
    private static final int REQUEST_LOCATION = 2345;

    private LocationManager locationManager;
    /**
     * Last passive location fix taken by setUpMap; both stay 0.0 when no fix exists, so the camera
     * then starts at 0,0.
     */
    private double latitude,longitude;
    /**
     * Camera target from the latest camera change; these are the coordinates sent with a new
     * connection request and remain 0.0 until the first camera change.
     */
    private double curr_latitude,curr_longitude;
    private ImageButton custom_curr_loc_btn;

    private Location curr_location;
    private Button btn_new_conn;
    private TextView viewPlans_tv;
    private CameraPosition cp;
    /**
     * Starts empty, is filled from the "planType" argument or by the plans dialog, and is reset to
     * "" after each request outcome.
     */
    private String selectedPlanType="";
    private AutoCompleteTextView search_addr_ac_tv;
    private AlertDialog dialog_;


    /**
     * zipCode is written from the background thread of ReverseGeocodingTask. requestStatus is set
     * by the getConnReqCount callback and stays null until a response arrives, during which the
     * new connection button does nothing.
     */
    private String zipCode,requestStatus;



    private GoogleMap googleMap;
    /**
     * Operators of the latest response, replaced by each successful load.
     */
    private ArrayList<NearByOprDetails> mMarkersArray;
    /**
     * Operators keyed by opt_id, matching the marker titles set in drawMarker; a repeated opt_id
     * keeps the last operator put.
     */
    private HashMap<String, NearByOprDetails> mMarkersHashMap;
    private MarkerOptions markerOptions;
    private ProgressDialog progressDialog;
    private Button btn_login_as_registered_customer;


    /**
     * selectedPlanName comes from the arguments or a plan list click; selectedAddress is the text
     * found by the last reverse geocoding.
     */
    private String selectedPlanName,selectedAddress;
    private ArrayList<OperatorDetails> operatorDetailsList;

    /**
     * Handed to ShowPlansAdapter in the plans dialog and indexed by list position when a plan is
     * clicked.
     */
    private ArrayList<PlanDetails> plansList;

    /**
     * Read from preferences in onCreateView, empty when nothing is stored; used for the request
     * status query.
     */
    private String mobileNumber;
    public NewConnection() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setUpMap, which works on this field.
        this.googleMap = googleMap;

        LocationManager alm = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);

        // With GPS on the map is set up now; otherwise the dialog's button opens location
        // settings, and returning from there runs setUpMap through onActivityResult.
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setUpMap();
        } else
            showGPSDisabledAlertToUser();

        // Plan name and type are read after setUpMap; setUpMap only tests whether arguments exist
        // and does not use these values.
        if(getArguments()!=null){

            selectedPlanName = getArguments().getString("selectedPlanName");
            selectedPlanType = getArguments().getString("planType");

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only REQUEST_LOCATION, the code onActivityCreated asks with, is handled here.
        if (requestCode == REQUEST_LOCATION) {
            // Only the first result is checked because a single permission is asked for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUpMap();
            } else {
                Toast.makeText(getActivity(), "Need your location!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Looks in the outer fragment manager for a fragment at R.id.map and removes it if found;
        // commit schedules the removal rather than running it at once.
        NewConnection fragment = (NewConnection) getFragmentManager().findFragmentById(R.id.map);

        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fine location is asked for under REQUEST_LOCATION, so onRequestPermissionsResult re-runs
        // setUpMap once it is granted.
        PermissionManager.check(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                REQUEST_LOCATION);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // rootView survives view re-creation, so it is first detached from its old parent before a
       // new view is inflated into the field.
       if(rootView!=null)
       {
           ViewGroup parent = (ViewGroup) rootView.getParent();
           if (parent != null)
               parent.removeView(rootView);
       }


        try
        {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_new_connection, container, false);
            btn_new_conn = (Button)rootView.findViewById(R.id.btn_new_conn);
            btn_login_as_registered_customer = (Button)rootView.findViewById(R.id.login_as_registered_customer);
            // The status query runs on every view creation and answers asynchronously, so a click
            // before the answer arrives finds requestStatus null and does nothing.
            mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(),"mobileNumber","");
            if(Utils.isConnectedToInternet(getActivity()))
            {
                getConnReqCount(mobileNumber);
            }
            else
            {
                Toast.makeText(getActivity(), "Please check your internet connection",Toast.LENGTH_SHORT).show();
            }
            btn_new_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the four exact server strings are acted on; any other status leaves the
                    // click without effect.
                    if(requestStatus!=null)
                    {
                        if(requestStatus.equals("no pending ticket for new connection"))
                        {
                            {

                                // The camera centre is the chosen point; the task looks up its
                                // address off the UI thread and continues in
                                // showAddressConfirmationDialog.
                                LatLng latLng = googleMap.getCameraPosition().target;

                                double latitude = latLng.latitude;
                                double longitude = latLng.longitude;

                                new ReverseGeocodingTask(getActivity()).execute(latLng);
                            }
                        }
                        else if(requestStatus.equals("Request already made"))
                        {
                            Utils.showFailureDialog("New connection",requestStatus,getActivity());
                        }
                        else if(requestStatus.equals("limit exceeded"))
                        {
                            Utils.showFailureDialog("New connection",requestStatus,getActivity());
                        }
                        else if(requestStatus.equals("please enter required fields"))
                        {
                            Toast.makeText(getActivity(),"Internal Error",Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            // The login button goes through the fragment's own onClick, which tests the view id.
            btn_login_as_registered_customer.setOnClickListener(this);
            try {
                // The map is a child fragment; getMapAsync calls onMapReady once the map is ready.
                // If no map fragment is found, fm is null and the resulting NullPointerException
                // is caught and printed.
                SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                fm.getMapAsync(this);
            }catch (Exception exception){
                exception.printStackTrace();
            }


            new PlaceHolder(getActivity(), R.layout.ist_item_autocomplete_).notifyDataSetChanged();

        }
        catch (InflateException e)
        {

        }
        // After an InflateException this returns the previous rootView, or null on the first
        // creation.
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void setUpMap() {

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The my-location layer and padding are set only when both fine and coarse location are
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            googleMap.setPadding(0, 100, 0, 0);

            Criteria c = new Criteria();
            locationManager.getBestProvider(c, true);

        } else {
            Toast.makeText(getActivity(), "error_permission_map", Toast.LENGTH_LONG).show();
        }

        // Returns only when both permissions are missing. With exactly one granted, it goes on.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            return;
        }
        googleMap.setOnMyLocationChangeListener(myLocationChangeListener());
        // The passive provider's last fix may be null, in which case latitude and longitude keep
        // their earlier values, 0.0 at first.
        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        LatLng latLng = new LatLng(latitude, longitude);

        // Zoom level 14 is used for both the fix and the saved coordinates.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        // With arguments, the coordinates that onClick saved before leaving for DataPlansFragment
        // replace the fix. Both preferences must hold numbers here, since parseDouble throws
        // NumberFormatException on the empty default.
        if(getArguments()!=null)
        {
            String lati = GenericSharedPrefsUtil.getPreference(getActivity(),"latitude","");
            String lngi = GenericSharedPrefsUtil.getPreference(getActivity(),"longitude","");
            double lat = Double.parseDouble(lati);
            latLng = new LatLng(Double.parseDouble(lati), Double.parseDouble(lngi));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        }

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Every camera move clears all markers and fetches operators for the new centre,
                // so only one request's markers show at a time. This also removes the hidden
                // marker from delegateLatLng. The operator lookup is emptied with the markers.
                googleMap.clear();
                mMarkersHashMap = new HashMap<>();

                LatLng latLng = googleMap.getCameraPosition().target;

                double latitude = latLng.latitude;
                double longitude = latLng.longitude;

                // Kept in fields because the address dialog sends these coordinates with the
                // request.
                curr_latitude = latitude;
                curr_longitude = longitude;
                // Uses this fragment's own connectivity check rather than Utils.
                if(isConnectedToInternet())
                {
                    loadNearbyOperators(Double.toString(curr_latitude),Double.toString(curr_longitude));
                }
                else
                {
                    Toast.makeText(getActivity(), "Please check your internet connection!!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        latLng = googleMap.getCameraPosition().target;

    }



    /**
     * Returns a listener that reads each fix into locals and stores nothing in the fragment.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                double lng = location.getLongitude();
                double lat = location.getLatitude();
            }
        };
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its button. That button starts the
     * settings screen for a result under REQUEST_CODE.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings To Enable GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(callGPSSettingIntent,REQUEST_CODE);
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }



    /**
     * Runs two geocoder lookups off the UI thread. The locale-aware one supplies the returned
     * address text, and the plain one sets the zipCode field.
     */
    private class ReverseGeocodingTask extends AsyncTask<LatLng,Void,String> {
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
            String addressText="";

            try {
                // Any exception in this lookup is printed and leaves addressText empty, which
                // onPostExecute reports as no address found.
                Geocoder geocoderNew = new Geocoder( getActivity(), Locale.getDefault());
                List<Address> list = geocoderNew.getFromLocation(
                        latitude, longitude, 1);
                // Only the first line of the first result is used, e.g. one full street line of
                // the nearest match.
                if (!list.isEmpty() && list != null && list.size()>0 && list.get(0).getAddressLine(0)!=null)
                {
                    addressText = list.get(0).getAddressLine(0);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // An IOException here leaves addresses null, so zipCode keeps whatever the
                // previous task set.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (null != addresses && addresses.size() > 0) {
                Address address = addresses.get(0);

                String addressDetails="";

                // Every pass reads address line 2 and takes its last space-separated word as the
                // zip code, e.g. "Some Town 560001" gives "560001". The loop stops before
                // getMaxAddressLineIndex, so with a maximum index of 0 zipCode keeps the
                // address's postal code, set first.
                zipCode = address.getPostalCode();
                for(int i = 0; i<address.getMaxAddressLineIndex();i++)
                {
                    String s = address
                            .getAddressLine(2);
                    if(s!=null) {
                        String items[] = s.split(" ");
                        zipCode = items[items.length - 1];
                        System.out.println(zipCode);
                        addressDetails += address.getAddressLine(i);
                    }
                }
            }

            // The returned text comes from the first lookup only; the second lookup only affects
            // zipCode.
            return addressText;
        }

        @Override
        protected void onPostExecute(String addressText) {
            // Runs on the UI thread. selectedAddress is set even when empty, and an empty text
            // shows a toast instead of the dialog.
            selectedAddress = addressText;
            if(!selectedAddress.equals(""))
                showAddressConfirmationDialog(addressText);
            else
                Toast.makeText(getActivity(), "No address found",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the operators near the given coordinates and draws a marker for each one that has
     * both coordinates. The coordinates are passed as decimal strings.
     */
    private void loadNearbyOperators(String curr_latitude, String curr_longitude) {

        // A new adapter is built for each call; Retrofit delivers the callback on the main thread,
        // where markers can be drawn.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://netmon.example/custapi/").build();

        GetOperatorsIn500mAPI getOperatorsIn500mAPI= restAdapter.create(GetOperatorsIn500mAPI.class);

        getOperatorsIn500mAPI.getOperatorsIn500m(curr_latitude, curr_longitude, new Callback<OperatorsIn500mModel>() {
            @Override
            public void success(OperatorsIn500mModel operatorsIn500mModel, Response response) {
                // The list is replaced on every response. The lookup map is emptied only with the
                // markers, on a camera move, so a marker of any response since can be looked up.
                mMarkersArray = new ArrayList<>();

                if(operatorsIn500mModel!=null)
                {
                    // A null model or an empty list draws nothing, leaving the map as cleared by
                    // the camera listener.
                    if(operatorsIn500mModel.getNearByOprDetailsList()!=null&&operatorsIn500mModel.getNearByOprDetailsList().size()>0)
                    {
                        for(int i=0;i<operatorsIn500mModel.getNearByOprDetailsList().size();i++)
                        {
                            String latitude = operatorsIn500mModel.getNearByOprDetailsList().get(i).getLatitude();
                            String longitude = operatorsIn500mModel.getNearByOprDetailsList().get(i).getLongitude();
                            String opr_name = operatorsIn500mModel.getNearByOprDetailsList().get(i).getOpr_name();
                            String opt_id = operatorsIn500mModel.getNearByOprDetailsList().get(i).getOpt_id();
                            String cnum = operatorsIn500mModel.getNearByOprDetailsList().get(i).getCnum();
                            String optrAddr = operatorsIn500mModel.getNearByOprDetailsList().get(i).getOptrAddr();

                            NearByOprDetails operator = new NearByOprDetails();
                            operator.setLatitude(latitude);
                            operator.setLongitude(longitude);
                            operator.setOpr_name(opr_name);
                            operator.setOpt_id(opt_id);
                            operator.setCnum(cnum);
                            operator.setOptrAddr(optrAddr);
                            mMarkersArray.add(operator);

                            // An operator with an empty coordinate is still added to the list but
                            // gets no marker. For example "12.9" and "77.5" give a marker, while
                            // "" and "77.5" give none.
                            if(!latitude.isEmpty()&&!latitude.equals("")&&!longitude.isEmpty()&&!longitude.equals(""))
                            {
                                double lat = Double.parseDouble(latitude);
                                double lng = Double.parseDouble(longitude);
                                drawMarker(new LatLng(lat,lng),operator);
                            }
                        }
                    }
                }
            }

            // Failures are ignored, so the map stays cleared until the next camera move.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void drawMarker(LatLng latLng,NearByOprDetails operator){

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The title is the operator id, which onMarkerClick uses as the key into mMarkersHashMap.
        markerOptions.title(operator.getOpt_id());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(),R.mipmap.operator_loc_pin)));

        googleMap.addMarker(markerOptions);

        // Adding Marker object to HashMap with its ID as key
        mMarkersHashMap.put(operator.getOpt_id(), operator);

        // Both listeners are set again for every marker; each replaces the last, and all behave
        // the same.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean doNotMoveCameraToCenterMarker = true;


            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers whose title contains "curr_loc" open no dialog.
                if (!marker.getTitle().contains("curr_loc")) {

                    if (mMarkersHashMap != null) {
                        // A title not in the map gives null, and showOperatorInfoDialog then fails
                        // on operator.
                        NearByOprDetails nearByOprDetails = mMarkersHashMap.get(marker.getTitle());
                        showOperatorInfoDialog("OPERATOR_INFO",nearByOprDetails);
                    }
                    // Returning true consumes the click, so the map neither centres on the marker
                    // nor opens its info window.
                    return doNotMoveCameraToCenterMarker;
                }
                return doNotMoveCameraToCenterMarker;
            }
        });
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                // Any marker except one titled "Your Location" shows a toast.
                if (!marker.getTitle().equals("Your Location")) {
                    Toast.makeText(getActivity(), "Marker clicked", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills name, phone and address from the operator into a dialog without buttons; the title
     * argument is not shown.
     */
    private void showOperatorInfoDialog(String title,NearByOprDetails operator)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        LayoutInflater li = getActivity().getLayoutInflater();
        View dialogLayout = li.inflate(R.layout.dialog_operator_details_enhanced, null);
        builder.setView(dialogLayout);

        TextView name_tv = (TextView)dialogLayout.findViewById(R.id.optr_details_name);
        TextView address_tv = (TextView)dialogLayout.findViewById(R.id.address);
        TextView phone_tv = (TextView)dialogLayout.findViewById(R.id.optr_details_phone);

        name_tv.setText(operator.getOpr_name());
        phone_tv.setText(operator.getCnum());
        address_tv.setText(operator.getOptrAddr());

        builder.create().show();
    }

    /**
     * The field shows the geocoded address, but the request sends selectedAddress rather than the
     * field's content.
     */
    private void showAddressConfirmationDialog(String addressText){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        LayoutInflater li = getActivity().getLayoutInflater();
        View dialogLayout = li.inflate(R.layout.dialog_address, null);
        builder.setView(dialogLayout);
        EditText address_et = (EditText)dialogLayout.findViewById(R.id.address_et);

        address_et.setText(addressText);

        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String firstName = GenericSharedPrefsUtil.getPreference(getActivity(), "unreg_name","");
                        String lastName = GenericSharedPrefsUtil.getPreference(getActivity(), "unreg_lname","");
                        String mobileNumber = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber","");
                        String emailId= GenericSharedPrefsUtil.getPreference(getActivity(), "unreg_mailId","");

                        // The request goes out when any one of first name, mobile number or email
                        // is stored; with all three empty, OK does nothing.
                        if(!firstName.equals("")||!mobileNumber.equals("")||!emailId.equals(""))
                        {
                            if(Utils.isConnectedToInternet(getActivity()))
                            {
                                // zipCode is what the last reverse geocoding found, or null.
                                requestNewConnection(firstName,lastName,mobileNumber,Double.toString(curr_latitude),Double.toString(curr_longitude),selectedAddress,selectedPlanType,selectedPlanName,zipCode,emailId);
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "Please check your internet connection",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
        // Cancel only closes the dialog; zipCode and selectedAddress remain set.
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }


    /**
     * Shows a title and message with an OK button that only closes the dialog.
     */
    private void showMessageDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    private void showPlansDialog(String planType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        LayoutInflater li = getActivity().getLayoutInflater();
        View dialogLayout = li.inflate(R.layout.dialog_plans, null);
        builder.setView(dialogLayout);
        RadioGroup radio_group_ll = (RadioGroup)dialogLayout.findViewById(R.id.radio_ll);
        final RadioButton res_rb = (RadioButton)dialogLayout.findViewById(R.id.residential_plans_rb);
        final RadioButton nonRes_rb = (RadioButton)dialogLayout.findViewById(R.id.non_residential_plans_rb);
        final ListView plans_listview = (ListView)dialogLayout.findViewById(R.id.plans_lv);

        // "RES" or "NON_RES" preselects a button before the change listener is set, so that
        // listener does not run for the preselection.
        if(planType.equals("RES"))
        {
            res_rb.setChecked(true);
        }
        else if(planType.equals("NON_RES"))
        {
            nonRes_rb.setChecked(true);
        }

        // With a preselection the type becomes "residential" or "nonResidential"; any other
        // planType checks nothing and leaves selectedPlanType unchanged.
        if(res_rb.isChecked())
        {
            selectedPlanType = "residential";
        }
        else if(nonRes_rb.isChecked())
            selectedPlanType = "nonResidential";

        ShowPlansAdapter showPlansAdapter = new ShowPlansAdapter(getActivity(),plansList);
        plans_listview.setAdapter(showPlansAdapter);

        plans_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.setSelected(true);
                // The chosen plan name is read from plansList at the clicked position.
                selectedPlanName = plansList.get(i).getPlan();
            }
        });

        radio_group_ll.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A later change sets "residentialPlan" or "nonResidential", and each branch
                // rebuilds the adapter over the same plansList.
                switch (i)
                {
                    case R.id.residential_plans_rb :
                        if(res_rb.isChecked())
                            selectedPlanType = "residentialPlan";
                        // The connectivity check only shows a toast when offline; the list is
                        // rebuilt either way.
                        if(Utils.isConnectedToInternet(getActivity()))
                        {
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();
                        }
                        ShowPlansAdapter showPlansAdapter = new ShowPlansAdapter(getActivity(),plansList);
                        showPlansAdapter.notifyDataSetChanged();
                        plans_listview.setAdapter(showPlansAdapter);
                        break;
                    case R.id.non_residential_plans_rb :
                        if(nonRes_rb.isChecked())
                            selectedPlanType = "nonResidential";


                        ShowPlansAdapter showPlansAdapter1 = new ShowPlansAdapter(getActivity(),plansList);
                        showPlansAdapter1.notifyDataSetChanged();
                        plans_listview.setAdapter(showPlansAdapter1);
                        break;
                }
            }
        });
        // OK keeps the type and name as selected.
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Cancel clears both the type and the name to "".
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        selectedPlanType="";
                        selectedPlanName="";
                    }});
        // The dialog is kept in dialog_ after being shown.
        dialog_ = builder.create();
        dialog_.show();
    }


    @Override
    public void onClick(View view) {
        // Only the login button is handled here.
        if(view.getId() == R.id.login_as_registered_customer)
        {
            LatLng latLng = googleMap.getCameraPosition().target;

            double latitudei = latLng.latitude;
            double longitudei = latLng.longitude;

            // Stored as decimal strings so setUpMap can read them back when DataPlansFragment's
            // flow returns with arguments; the bundle carries them under "lati" and "lngi".
            String latitude = Double.toString(latitudei);
            String longitude = Double.toString(longitudei);
            GenericSharedPrefsUtil.storePreference(getActivity(), "latitude",latitude);
            GenericSharedPrefsUtil.storePreference(getActivity(), "longitude",longitude);

            Bundle bundle = new Bundle();
            bundle.putString("lati",latitude);
            bundle.putString("lngi",longitude);



            Fragment selectedFragment = null;
            selectedFragment = new com.drametix.fragment.DataPlansFragment();
            selectedFragment.setArguments(bundle);
            // Adding the transaction to the back stack under the class name lets back navigation
            // return to this fragment.
            String backStateName = selectedFragment.getClass().getName();

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, selectedFragment);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }


    /**
     * True if the active network, Wi-Fi or mobile is connected. getNetworkInfo returns null on a
     * device without that network type, which then counts as not connected.
     */
    public boolean isConnectedToInternet()
    {
        boolean inetMobileConnected = false;
        boolean inetWifiConnected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The active network counts even while connecting, but Wi-Fi and mobile count only when
        // connected.
        boolean inetActiveConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        inetWifiConnected = wifi != null && wifi.isConnected();
        inetMobileConnected = mobile != null && mobile.isConnected();

        boolean anyConnect = inetMobileConnected || inetWifiConnected || inetActiveConnected;

        return anyConnect;
    }

    private void requestNewConnection(String firstName ,String lastName,final String mobileNumber,String latitude,String longitude,
                                      String address,String planType,String planName,final String zipCode,String emailId){
        // The progress dialog is dismissed in both callbacks.
        Utils.showProgressDialog(getActivity(),"Requesting for new connection...");
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://netmon.example/prod/Apis/").build();
        RequestNewConnectionAPI requestNewConnectionAPI = restAdapter.create(RequestNewConnectionAPI.class);
        // The API method takes planName before planType, the reverse of this method's parameter
        // order.
        requestNewConnectionAPI.requestNewConnection(firstName, lastName, mobileNumber, latitude, longitude, address,planName,planType,zipCode,emailId,new Callback<GenStatusModel>() {
            @Override
            public void success(GenStatusModel genStatusModel, Response response) {
                Utils.dismissDialog(getActivity());
                if(genStatusModel!=null)
                {
                    if(genStatusModel.getErr_msg()!=null) {
                        // Results are matched with contains on err_msg. Success clears the plan
                        // and queries the status again, so requestStatus reflects the new request.
                        if (genStatusModel.getErr_msg().contains("Your Request Registered Successfully")) {
                            Utils.showSuccessDialogWithTickIcon("Success!","Request successfully sent!!",getActivity());
                            selectedPlanType="";
                            selectedPlanName = "";
                            getConnReqCount(mobileNumber);
                        } else if (genStatusModel.getErr_msg().contains("Request already made")) {
                            // Only these two messages are acted on; any other non-null message
                            // just dismisses the progress dialog.
                            Utils.showFailureDialog("New connection", genStatusModel.getErr_msg(), getActivity());
                            selectedPlanType="";
                            selectedPlanName = "";
                        }
                    }
                    else
                        Toast.makeText(getActivity(), "Please retry!!!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
                // A failed call clears the plan choice without showing a message.
                selectedPlanType="";
                selectedPlanName = "";
            }
        });
    }

    /**
     * Builds a Geocoding URL for the typed address, e.g. "MG Road" becomes
     * "address=MG+Road&sensor=false". GetAddess is handed the encoded address, builds its own
     * request from it, and reports back through delegateLatLng or delegateLatLngFailed.
     */
    public void getLatLngOfTheLocation(String address)
    {
        String url = "";
        if(address!=null &&!address.equals("") ) {
            try {
                // The utf-8 form-encoding turns spaces into "+" and escapes reserved characters.
                address = URLEncoder.encode(address, "utf-8");
                String parameters = "address=" + address;
                String sensor = "sensor=false";
                parameters = parameters +'&'+ sensor;
                url = "https://maps.googleapis.com/maps/api/geocode/json?" + parameters;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            GetAddess getgeo = new GetAddess(getActivity());
            getgeo.delegateLatLng=this;
            getgeo.execute(address);
        }
        else
            Toast.makeText(getActivity(), "No Place is entered",Toast.LENGTH_SHORT).show();
    }


    @Override
    public void delegateLatLng(String latitudeStr, String longitudeStr,String address,String zipCode) {

        // Both strings must parse as decimals; the address and zipCode passed in are not stored,
        // so the zipCode field keeps its reverse-geocoded value.
        double latitude = Double.parseDouble(latitudeStr);
        double longitude = Double.parseDouble(longitudeStr);

        LatLng latLng = new LatLng(latitude,longitude);
        markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.visible(false);
        googleMap.clear();
        googleMap.addMarker(markerOptions);
        // The camera jumps to the point at once, then animates to zoom 15.
        CameraUpdate center= CameraUpdateFactory.newLatLng(latLng);
        CameraUpdate zoom=CameraUpdateFactory.zoomTo(15f);

        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);
    }

    @Override
    public void delegateLatLngFailed() {
        Toast.makeText(getActivity(), "No address found",Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The Handler belongs to the main thread, so setUpMap runs there one second after
        // returning, for any request code or result.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpMap();
            }
        }, 1000);
    }

    /**
     * Does nothing; the plans dialog sets its own change listener.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    private void getConnReqCount(String phoneNumber)
    {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://netmon.example/prod/Apis/").build();
        NewConnRequestCount newConnRequestCount = restAdapter.create(NewConnRequestCount.class);

        newConnRequestCount.newConnRequestCount(phoneNumber,new Callback<GenericResponseModel>() {

            @Override
            public void success(GenericResponseModel genericResponseModel, Response response) {
                // Each response must carry a status. Only these four exact messages update
                // requestStatus, and any other message leaves its previous value.
                if(genericResponseModel.getStatus().getErr_msg().equals("Request already made"))
                {
                    requestStatus = "Request already made";
                }
                else if(genericResponseModel.getStatus().getErr_msg().equals("limit exceeded"))
                {
                    requestStatus = "limit exceeded";
                }
                else if(genericResponseModel.getStatus().getErr_msg().equals("please enter required fields"))
                {
                    requestStatus = "please enter required fields";
                }
                else if(genericResponseModel.getStatus().getErr_msg().equals("no pending ticket for new connection"))
                {
                    requestStatus = "no pending ticket for new connection";
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // When the fragment is detached, the failure is dropped; otherwise a toast is
                // shown and requestStatus keeps its previous value.
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "Please check your internet connection",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
