/*
 * Shows the customer's saved name, email, address and profile picture, lets them change the email,
 * address and picture, and sends the changes to the server. onCreateView fills the views from
 * shared preferences, preferring an address and location from a separate "updatelocationkey"
 * store. onClick routes taps: the address row opens UpdateAddressFragment after a
 * location-permission check, save validates and calls updateChanges, and the picture opens a
 * camera-or-gallery chooser. Picture results return through onActivityResult, become a file path
 * and are uploaded by editProfileImage. Successful responses write to the same preference keys
 * onCreateView reads, so the next view shows them.
 */
package com.drametix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.interfaces.MyEventListener;
import com.drametix.retrofit.API.EditProfileAPI;
import com.drametix.retrofit.API.EditProfilePicAPI;
import com.drametix.retrofit.API.ProfileUpdateApi;
import com.drametix.retrofit.model.EditProfilePicModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.ProfileUpdateModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utility;
import com.drametix.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

/**
 * Lets the customer update their profile details and picture
 */

public class ProfileUpdateFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to PermissionManager when asking for ACCESS_FINE_LOCATION;
     * onRequestPermissionsResult matches it to open the address screen once the permission is
     * granted.
     */
    public static final int REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION = 3;
    /**
     * Request codes given to startActivityForResult for gallery and camera; onActivityResult
     * routes results by these two values only.
     */
    private final int SELECT_FILE = 21;
    private final int REQUEST_CAMERA = 31;
    /**
     * Holds "Take Photo" or "Choose from Library", so a storage permission granted later can
     * resume the chosen action; null until the chooser has been used.
     */
    private String userChoosenTask;
    private LinearLayout changeAddress_tv;

    /**
     * The host activity, cast in onAttach; told only after a successful picture upload.
     */
    private MyEventListener.OnProfileChangeListener profileChangeListener;

    private EditText name_et, email_et;
    private CustomFontTextView edit_save_button;
    private ImageView editProfilePic;

    private String TAG = ProfileUpdateFragment.this.getClass().getSimpleName();

    private String customerId, operatorID;

    private String name_in_pref;
    private String emailId_in_pref;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * File path of the picked or captured image; empty until a picture result arrives, and null
     * when getRealPathFromURI cannot resolve one.
     */
    private String picturePath = "";
    /**
     * Image location for display; onCreateView replaces it with the stored "customerImgUrl", and
     * picture results replace it with the new image's content or file URI, which is shown in the
     * activity's header after upload.
     */
    private String uri = "drawable://" + R.mipmap.default_profile;
    /**
     * Edit-box values read at save time; the saveChanges callback writes these to preferences on
     * success.
     */
    private String updatedUserName;
    private String updatedEmailId;

    /**
     * Address chosen on the address screen; stays null when that store has no entry, and then the
     * stored customer address is shown instead.
     */
    String address = null;
    private String address_in_pref;
    /**
     * Read with a null default, so they become null when the address screen stored no location,
     * and are passed to updateChanges as they are.
     */
    String latitude = "";
    String longitude = "";
    String updateAddressVal;
    TextView updateAddressText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement OnProfileChangeListener; otherwise the cast fails and a
        // ClassCastException naming the context is thrown, so attaching fails at once.
        super.onAttach(context);
        try {
            profileChangeListener = (MyEventListener.OnProfileChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_update_fragmet, container, false);

        // The loader is a shared singleton initialised with the default configuration; the display
        // options draw each image clipped to a circle.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer(20))
                .build();

        name_et = (EditText) rootView.findViewById(R.id.edit_name);
        rootView.findViewById(R.id.name_line);
        email_et = (EditText) rootView.findViewById(R.id.edit_emailid);
        edit_save_button = (CustomFontTextView) rootView.findViewById(R.id.edit_save_btn);
        editProfilePic = (ImageView) rootView.findViewById(R.id.edit_profile_pic);
        updateAddressText = (TextView) rootView.findViewById(R.id.update_addtext);
        changeAddress_tv = (LinearLayout) rootView.findViewById(R.id.change_adress_tv);

        editProfilePic.setOnClickListener(this);
        edit_save_button.setOnClickListener(this);
        changeAddress_tv.setOnClickListener(this);

        /*****
         * Load saved profile values
         *******/
        name_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName", "");
        emailId_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "email", "");
        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        uri = GenericSharedPrefsUtil.getPreference(getActivity(), "customerImgUrl", "");
        address_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "customer_addr", "");

        // An empty stored image name falls back to the bundled default drawable; otherwise the
        // stored value is sent as the img query parameter of the server's image endpoint.
        if (uri.equals("")) {
            uri = "drawable://" + R.mipmap.default_profile;
            imageLoader.displayImage(uri, editProfilePic, displayOptions);
        } else {
            imageLoader.displayImage("https://api.example/prod/apis/custimage?img=" + uri
                    , editProfilePic, displayOptions);
        }

        name_et.setText(name_in_pref);
        email_et.setText(emailId_in_pref);

        // The address screen keeps its result in its own preferences file; a value there takes
        // priority over the stored customer address.
        SharedPreferences shp = getActivity().getApplicationContext().getSharedPreferences("updatelocationkey", Context.MODE_PRIVATE);
        if (shp != null) {
           /*****
            * Updated address and location
            *******/
            address = shp.getString("updateAddressKey", null);
            latitude = shp.getString("updateLatKey", null);
            longitude = shp.getString("updateLongKey", null);
        }
        if (address == null) {
            updateAddressText.setText(address_in_pref);
        } else {
            updateAddressText.setText(address);
        }
        ((MainActivity) getActivity()).ensureLocationOn(new MainActivity.OnLocationEnabledListener() {
            @Override
            public void onLocationEnabled() {

            }
        });
        return rootView;
    }


    @Override
    public void onClick(View view) {
        // Every tap first needs a connection; without one only a toast is shown and no branch
        // runs.
        if (Utils.isConnectedToInternet(getActivity())) {

            switch (view.getId()) {
                case R.id.change_adress_tv:
                    // Below API 23 permissions are granted at install time, so the address screen
                    // opens directly; from API 23 a missing permission is requested through the
                    // activity and handled in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            updateAddressFrgTransaction();
                        } else {
                            PermissionManager.check(MainActivity.activtiy, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION);
                        }
                    } else {
                        updateAddressFrgTransaction();
                    }
                    break;

                case R.id.edit_save_btn:
                    updatedUserName = name_et.getText().toString();
                    updatedEmailId = email_et.getText().toString();
                    updateAddressVal = updateAddressText.getText().toString();

                    //  Get name and email id from prefs
                    name_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName", "");
                    emailId_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "email", "");

                    // Only a changed email or address counts as an edit
                    String changedEmailId = updatedEmailId.equals(emailId_in_pref) ? "" : updatedEmailId;
                    String changedAddress = updateAddressVal.equals(address_in_pref) ? "" : updateAddressVal;

                    if (changedAddress.equals("") && changedEmailId.equals("")) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.no_changes_made), Toast.LENGTH_SHORT).show();

                    } else if (!isEmailValid(updatedEmailId)) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.invalid_mail_id), Toast.LENGTH_SHORT).show();

                    } else {
                        if (Utils.isConnectedToInternet(getActivity())) {
                            updatedUserName = name_et.getText().toString();
                            updatedEmailId = email_et.getText().toString();
                            // updateChanges receives the full field values, not only the changed
                            // ones; the email is already known to be valid here, so this mainly
                            // guards against an empty address.
                            if (!updateAddressVal.equals("") && !updatedEmailId.equals("")) {
                                updateChanges(operatorID, customerId, updateAddressVal, updatedEmailId, latitude, longitude);
                            } else {
                                Toast.makeText(getActivity(), "Fields Cannot be Empty", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.edit_profile_pic:
                    selectImage();
                    break;
            }
        } else
            Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
    }

    public void updateAddressFrgTransaction(){
        // Replaces the content_frame container with a new UpdateAddressFragment and records it on
        // the back stack under its class name, so Back returns here and onCreateView runs again,
        // re-reading the address store.
        UpdateAddressFragment updateAddressFragment = new UpdateAddressFragment();
        String backStateName = updateAddressFragment.getClass().getName();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, updateAddressFragment);
        transaction.addToBackStack(backStateName);
        transaction.commit();
    }

    /******
     * Check whether ACCESS_FINE_LOCATION is granted
     *************/
    private boolean checkPermission() {
        return (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /*************
     * Let the user pick a photo from camera or gallery
     *********/
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileUpdateFragment.this.getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The camera or gallery opens only when Utility.checkPermission returns true;
                // otherwise the choice is just stored in userChoosenTask, which
                // onRequestPermissionsResult reads for the storage-permission request code.
                boolean result = Utility.checkPermission(getActivity());
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result) {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result) {
                        galleryIntent();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Opens the system picker over images in external storage; the result comes back with
        // SELECT_FILE.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(pickIntent, SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, as are request codes other than the two this
        // fragment starts.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    private void cameraIntent() {
        // With no output URI given, the camera app returns only a small bitmap in the "data"
        // extra, which onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_ACCESS_COARSE_LOCATION:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateAddressFrgTransaction();
                }
                break;

            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                }
                break;
        }
    }

    private void onSelectFromGalleryResult(Intent data) {

        Uri selectedImageUri = null;
        if (data != null) {
            try {
                // The image is decoded only to check that it can be read; the bitmap is not kept,
                // and an IOException leaves selectedImageUri null so the method returns below.
                MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                selectedImageUri = data.getData();
                picturePath = getRealPathFromURI(selectedImageUri);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Nothing picked, an unreadable image or one without a file path: nothing to upload.
        if (selectedImageUri == null || picturePath == null)
            return;
        // The content URI is kept for showing in the activity's header once the upload succeeds.
        uri = selectedImageUri.toString();

        if (Utils.isConnectedToInternet(getActivity())) {
            editProfileImage(customerId, operatorID, picturePath);
        } else {
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
        }


    }

    private void onCaptureImageResult(Intent data) {
        // The thumbnail is compressed to JPEG at quality 90 in memory, then written to the
        // external storage root as "<current millis>.jpg".
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        picturePath = destination.toString();
        // Store the profile picture path in pref

        GenericSharedPrefsUtil.storePreference(getActivity(), "profileImage", picturePath);
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A file URI so the image loader can show the local file in the activity's header after
        // upload.
        uri = "file://" + picturePath;
        if (Utils.isConnectedToInternet(getActivity())) {
            editProfileImage(customerId, operatorID, picturePath);
        } else {
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
        }


    }

    public String getStringNamefromXml(int id) {
        // Resolves through the activity, so it needs the fragment to be attached.
        return getActivity().getResources().getString(id);
    }

    /********************
     * To validate email id
     ********/
    boolean isEmailValid(CharSequence email) {
        // Whole-string match against the platform email pattern; an empty string does not match.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /***********************
     * To edit Profile changes (name,email)(Api call)
     ********************/
    private void saveChanges(String customerId, String operatorID, String address) {
        // Success is recognised only by the exact text "Profile updated successfully"; the edited
        // name and email are then stored, a success dialog is shown and the fields are reloaded
        // from preferences. Two other known messages show a server-error toast; any other message,
        // or a network failure, only closes the progress dialog.
        Utils.showProgressDialog(getActivity(), "Saving...");
        EditProfileAPI editProfileAPI;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/custapi/")
                .build();
        editProfileAPI = restAdapter.create(EditProfileAPI.class);

        /********************
         * Response
         ***************/
        Callback<GenericResponseModel> postCallback = new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel model, retrofit.client.Response response) {
                Utils.dismissDialog(getActivity());
                if (model != null) {
                    if (model.getStatus().getErr_msg().equals("Profile updated successfully")) {
                        // Show success
                        GenericSharedPrefsUtil.storePreference(getActivity(), "customerName", updatedUserName);
                        GenericSharedPrefsUtil.storePreference(getActivity(), "email", updatedEmailId);
                        showFailureDialog(getStringNamefromXml(R.string.success), getStringNamefromXml(R.string.changes_updated));
                        name_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName", "");
                        emailId_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "email", "");
                        name_et.setText(name_in_pref);
                        email_et.setText(emailId_in_pref);
                    } else if (model.getStatus().getErr_msg().equals("error while updating")) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
                    } else if (model.getStatus().getErr_msg().equals("error uploading image")) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
            }
        };
        editProfileAPI.editProfileNew(customerId, operatorID, address, postCallback);
    }

    /***********************
     * To update profile changes (address,email) (Api call)
     ********************/
    public void updateChanges(String operatorId, String custId, String address, String email,String lat,String longt) {
        // The progress dialog opens before the request, and each callback path closes it before
        // anything else.
        Utils.showProgressDialog(getActivity(), "Saving...");
        ProfileUpdateApi profileUpdate;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/prod/apis/")
                .build();
        profileUpdate = restAdapter.create(ProfileUpdateApi.class);

        /********************
         * Response
         ***************/
        Callback<ProfileUpdateModel> postCallback = new Callback<ProfileUpdateModel>() {
            @Override
            public void success(ProfileUpdateModel updateModel, retrofit.client.Response response) {
                Utils.dismissDialog(getActivity());
                // The fragment may have been detached while the request ran; with no activity the
                // callback stops before touching views or preferences.
                if (getActivity() == null)
                    return;
                if (updateModel != null) {
                    // Only the first body entry's addressupdate value is stored, together with the
                    // address and email that were sent; an empty body stores nothing but still
                    // shows the status and leaves the screen.
                    if (updateModel.getBody().size() != 0) {
                        String addressupdate = updateModel.getBody().get(0).getAddressupdate();
                        GenericSharedPrefsUtil.storePreference(getActivity(), "customer_addr", address);
                        GenericSharedPrefsUtil.storePreference(getActivity(), "addressUpdate", addressupdate);
                        GenericSharedPrefsUtil.storePreference(getActivity(), "email", email);
                    }
                    if (updateModel.getStatus() != null) {
                        Toast.makeText(getActivity(), updateModel.getStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Returns to the previous screen on any non-null response, whether or not the
                    // body had entries.
                    getFragmentManager().popBackStack();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                // Network and HTTP errors end here; nothing is stored and the screen stays open.
                Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
            }
        };
        profileUpdate.profileUpdate(operatorId, custId, address, email, lat,longt, postCallback);
    }

    /******************
     * Failure dialog
     *****************
     ********************
     First param : Title
     Second param : Description
     ***************/
    public void showFailureDialog(String titleTxt, String descTxt) {
        // Also used for success messages; it cannot be cancelled, so only the no_tv view closes
        // it.
        Dialog failureDialog = new Dialog(getActivity());
        failureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        failureDialog.setCancelable(false);
        failureDialog.setContentView(R.layout.dialog_failure);
        TextView dialogTitle = (TextView) failureDialog.findViewById(R.id.dialog_title_text);
        TextView dialogDesc = (TextView) failureDialog.findViewById(R.id.dialog_desc_text);
        TextView ok_tv = (TextView) failureDialog.findViewById(R.id.no_tv);
        dialogTitle.setText(titleTxt);
        dialogDesc.setText(descTxt);
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failureDialog.dismiss();
            }
        });

        failureDialog.show();
    }

    /******************
     * Simple alert method
     *****************/
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The OK listener does nothing; the dialog closes itself when a button is pressed.
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    /**********
     * Get real path from uri for Image upload
     *********************/
    private String getRealPathFromURI(Uri contentUri) {
        // Asks the content resolver for the MediaStore DATA column, the file path behind a content
        // URI.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        // A null cursor, no row or no DATA column gives no path (null). The cursor is closed
        // before the path is returned.
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) != -1)
                result = cursor.getString(cursor.getColumnIndex(proj[0]));
            cursor.close();
        }
        return result;
    }

    /******
     * To edit profile image
     *********/
    private void editProfileImage(String custId, String operatorId, String picpath) {
        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.saving));
        EditProfilePicAPI editProfilePicAPI;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/custapi/")
                .build();
        editProfilePicAPI = restAdapter.create(EditProfilePicAPI.class);

        // The file at picpath is sent as a multipart part together with the customer and operator
        // ids.
        File image = new File(picpath);

        // create multipart
        TypedFile typedImage = new TypedFile("multipart/form-data", image);

        /********************
         * Response
         ***************/
        Callback<EditProfilePicModel> postCallback = new Callback<EditProfilePicModel>() {
            @Override
            public void success(EditProfilePicModel editProfilePicModel, retrofit.client.Response response) {
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;
                if (editProfilePicModel != null) {
                    if (editProfilePicModel.getStatus().getErr_msg() != null) {
                        // Success is recognised only by this exact message; the body string is
                        // Base64-encoded and stored as "customerImgUrl", the same form
                        // onCreateView appends to the image endpoint.
                        if (editProfilePicModel.getStatus().getErr_msg().equals("Image uploaded successfully")) {
                            // Show success
                            GenericSharedPrefsUtil.storePreference(getActivity(), "customerImgUrl", convertToBase64(editProfilePicModel.getBody()));

                            imageLoader.displayImage("http://api.example/prod/apis/custimage?img=" + convertToBase64(editProfilePicModel.getBody())
                                    , editProfilePic, displayOptions);
                            // Notify listener of the profile change
                            profileChangeListener.OnProfileChange();

                            // Update image
                            imageLoader.displayImage(uri, ((MainActivity) getActivity()).profilePic_im);
                            showFailureDialog(getStringNamefromXml(R.string.success), getStringNamefromXml(R.string.profile_image_updated));
                        } else if (editProfilePicModel.getStatus().getErr_msg().equals("Sorry, only JPG, JPEG, PNG files are allowed")) {
                            showFailureDialog(getStringNamefromXml(R.string.failure), editProfilePicModel.getStatus().getErr_msg());

                        } else {
                            showFailureDialog(getStringNamefromXml(R.string.failure), editProfilePicModel.getStatus().getErr_msg());
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the progress dialog is closed; the user is not told that the upload failed.
                Utils.dismissDialog(getActivity());
            }
        };
        editProfilePicAPI.editProfilePic(custId, operatorId, typedImage, postCallback);
    }

    /******
     * To convert to Base 64
     *******/
    public String convertToBase64(String stringToConvert) {
        // Encodes the UTF-8 bytes without line breaks, for example "ab" becomes "YWI="; if
        // anything throws, such as a null argument, the empty string is returned.
        String s = "";
        try {
            byte[] data = stringToConvert.getBytes("UTF-8");
            s = Base64.encodeToString(data, Base64.NO_WRAP);

        } catch (Exception ex) {
        }
        return s;
    }
}
