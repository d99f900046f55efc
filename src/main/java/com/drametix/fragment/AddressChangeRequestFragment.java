/*
 * Lets a signed-in customer ask for an address change. On view creation it asks the server whether
 * a request is already pending, and it enables the pick-address, add-proof and submit controls
 * only when the answer is "No Request". The new address comes from the map screen through
 * MainActivity's static pickedAddress and pickedAddressDetails. The proof image comes from the
 * camera or gallery through onActivityResult, which sets picturePath and stores a display URI
 * under the "addr_proof_path" preference so onResume can redraw it. Submitting uploads the address
 * details and the image file as multipart data; the dialog buttons then pop the whole back stack
 * and show EditProfileFragment.
 */
package com.drametix.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.interfaces.MyEventListener;
import com.drametix.retrofit.API.CheckIfAddrReqMadeAPI;
import com.drametix.retrofit.API.UploadAddressProofAPI;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.PermissionManager;
import com.drametix.util.Utility;
import com.drametix.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * One onClick, switched on view id, serves the add-proof label, the pick-address label and the
 * submit button.
 */
public class AddressChangeRequestFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AddressChangeRequest";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the two
     * values must stay different, or gallery results would be handled as camera results.
     */
    private int SELECT_FILE = 1;
    private static final int REQUEST_CAMERA = 2;
    /****Widgets *****/
    private View rootView;
    private ImageView addrProof_imageView;
    private TextView uploadAddrProof_tv, pickAddressLabel_tv, newAddr_et;
    private Button sendForApproval_btn;
    private MyEventListener.OnButtonPressListener buttonListener;
    /***** Variables******/
    private String userChoosenTask;
    /**
     * File-system path of the chosen proof image; it is the file uploaded on submit, and submit
     * refuses to send while it is null or empty.
     */
    private String picturePath;
    private String uri;
    private String proofPath;
    private String customerId, operatorID, customerName;
    /****** Universal Variables******/
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_change_request, container, false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        initViews();
        ((MainActivity) getActivity()).toolbar.setTitle(getStringNamefromXml(R.string.request_change_address));

        // onAttach clears pickedAddress only when the fragment is first added. Coming back from
        // the map through the back stack recreates the view without re-attaching, so the address
        // picked on the map survives to this point.
        if (MainActivity.pickedAddress != null && !MainActivity.pickedAddress.equals("")) {
            newAddr_et.setText(MainActivity.pickedAddress);
        }
        // All three controls start disabled; only a "No Request" answer from
        // CheckIf_AddressChangeReq_alreadyMade enables them, so offline or on a failed check they
        // stay disabled.
        sendForApproval_btn.setEnabled(false);
        pickAddressLabel_tv.setEnabled(false);
        uploadAddrProof_tv.setEnabled(false);

        uploadAddrProof_tv.setOnClickListener(this);
        sendForApproval_btn.setOnClickListener(this);
        pickAddressLabel_tv.setOnClickListener(this);

        // Ids and name read from shared preferences, with an empty string when a key is absent;
        // they are reused for both the check call and the upload.
        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        customerName = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName", "");
        if (Utils.isConnectedToInternet(getActivity())) {
            CheckIf_AddressChangeReq_alreadyMade(customerId, operatorID);
        } else
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();

        ((MainActivity) getActivity()).ensureLocationOn(new MainActivity.OnLocationEnabledListener() {
            @Override
            public void onLocationEnabled() {
                moveToMap();
            }
        });

        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void initViews() {
        addrProof_imageView = (ImageView) rootView.findViewById(R.id.upload_addr_proof);
        newAddr_et = (TextView) rootView.findViewById(R.id.change_of_addre_et);
        sendForApproval_btn = (Button) rootView.findViewById(R.id.submit_change_of_addr_doc);
        uploadAddrProof_tv = (TextView) rootView.findViewById(R.id.add_adr_proof_tv);
        pickAddressLabel_tv = (TextView) rootView.findViewById(R.id.enter_addr_label);

    }

    public void getAddress(String s) {

    }

    public void setMessage(String s) {
        newAddr_et.setText(s);
    }

    /**
     * The item labels are matched by their text in onClick, so a label and its comparison must be
     * changed together.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission is checked on every pick. When it is not granted, nothing is
                // launched here and only userChoosenTask records the choice, to be resumed from
                // onRequestPermissionsResult.
                boolean result = Utility.checkPermission(getActivity());

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        getActivity().startActivityForResult(intent, SELECT_FILE);
    }


    /**
     * Only RESULT_OK results are handled; a cancelled pick or capture leaves the current proof,
     * picturePath and preference untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }


    /**
     * Only the storage-permission request code is handled. An empty grantResults array, which
     * occurs when the request is interrupted, is treated like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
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


    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Uri uri = null;
        if (data != null) {
            try {
                // Decoding the bitmap works as a readability check: an IOException here leaves uri
                // null, so the method returns before any state changes.
                Bitmap bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                uri = data.getData();
                // The path comes from the MediaStore DATA column and can be null. In that case the
                // image is still shown, but submit reports that no document was uploaded, because
                // picturePath is empty.
                picturePath = getRealPathFromURI(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Nothing picked, or an image that could not be read: the current proof stays.
        if (uri == null)
            return;
        this.uri = uri.toString();
        proofPath = this.uri;
        imageLoader.displayImage(this.uri, addrProof_imageView, displayOptions);
        // Persisting the URI lets onResume redraw the proof after the fragment's view is rebuilt.
        GenericSharedPrefsUtil.storePreference(getActivity(), "addr_proof_path", proofPath);
    }

    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // A null cursor, no row or no DATA column gives no path (null).
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        String realPath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            // moveToFirst must succeed before getString, because a query that matches no row
            // leaves the cursor before the first position.
            if (cursor.moveToFirst() && columnIndex != -1)
                realPath = cursor.getString(columnIndex);
            cursor.close();
        }
        return realPath;
    }

    private void onCaptureImageResult(Intent data) {
        // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail bitmap under
        // the "data" extra, and that thumbnail is what gets saved and uploaded.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encodes the thumbnail as JPEG at quality 90 into memory before it is written to disk.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file name is the current time in milliseconds plus ".jpg", placed at the root of
        // external storage, so each capture gets a new file.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.parse(destination.toString());
        picturePath = destination.toString();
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
        this.uri = "file://" + picturePath;
        proofPath = this.uri;
        imageLoader.displayImage(this.uri, addrProof_imageView, displayOptions);
        GenericSharedPrefsUtil.storePreference(getActivity(), "addr_proof_path", proofPath);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_adr_proof_tv:
                selectImage();
                break;

            case R.id.enter_addr_label:
                // Location is a runtime permission only from API 23 (M); below that it is granted
                // at install time, so the map opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        moveToMap();
                    } else {
                        // Asks for fine location with request code 3; the map is not opened in
                        // this branch.
                        PermissionManager.check(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 3);
                    }

                } else {
                    moveToMap();
                }


                break;
            case R.id.submit_change_of_addr_doc:
                // The address text must have at least 11 characters. For example, "12 Main St" (10
                // characters) is rejected with the invalid-title message.
                if (newAddr_et.length() > 10) {
                    if (picturePath != null && !picturePath.equals("")) {
                        // With no address details picked on the map, the click does nothing and
                        // shows no message.
                        if (MainActivity.pickedAddressDetails != null) {
                            if (Utils.isConnectedToInternet(getActivity()))
                                uploadAddressProof(customerId, operatorID, MainActivity.pickedAddressDetails.getAddress(), MainActivity.pickedAddressDetails.getLat(), MainActivity.pickedAddressDetails.getLng(), MainActivity.pickedAddressDetails.getZip(), picturePath, customerName);
                            else
                                Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.please_upload_your_documents), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), getStringNamefromXml(R.string.please_enter_valid_title), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Replaces content_frame with the map and adds the transaction to the back stack under the map
     * class name, so Back returns here. commitAllowingStateLoss does not throw if the activity
     * state was already saved, but such a commit can be lost on restore.
     */
    private void moveToMap() {
        ChangeAddressMap mapFragment = new ChangeAddressMap();
        String backStateName = mapFragment.getClass().getName();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, mapFragment);
        transaction.addToBackStack(backStateName);
        transaction.commitAllowingStateLoss();

    }

    /**
     * fileName is a local file path, wrapped as a TypedFile with the multipart/form-data type for
     * the multipart upload. The progress dialog shown here is closed by both callbacks.
     */
    private void uploadAddressProof(String customerID, String operatorID, String address, String lat, String lng, String zip, String fileName, String userName) {
        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.uploading_address_proof));
        final TypedFile typedFile = new TypedFile("multipart/form-data", new File(fileName));
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.provider.example/custapi/")
                .build();
        UploadAddressProofAPI dao = adapter.create(UploadAddressProofAPI.class);
        dao.uploadAddressProof(customerID, operatorID, address, lat, lng, zip, typedFile, userName, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel model, Response response) {
                Utils.dismissDialog(getActivity());
                // Stops here if the fragment was detached before the response arrived, since the
                // code below touches its views and getActivity().
                if (getActivity() == null)
                    return;
                if (model != null) {
                    // Success is recognised only by this exact server message; any other message
                    // goes to the failure dialog.
                    if (model.getStatus().getErr_msg().equals("Address sent for verification")) {
                        showSuccessDialogWithTickIcon(getStringNamefromXml(R.string.success), model.getStatus().getErr_msg(), getActivity());
                        newAddr_et.setText("");
                        addrProof_imageView.setImageBitmap(null);
                        // Clearing the stored path stops onResume from showing the submitted proof
                        // again; the controls are disabled because a request now exists.
                        GenericSharedPrefsUtil.storePreference(getActivity(), "addr_proof_path", "");
                        sendForApproval_btn.setEnabled(false);
                        pickAddressLabel_tv.setEnabled(false);
                        uploadAddrProof_tv.setEnabled(false);
                    } else
                        showFailureDialog(getStringNamefromXml(R.string.address_chane_req), model.getStatus().getErr_msg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP error only the progress dialog is closed, and the form
                // keeps its current state.
                Utils.dismissDialog(getActivity());
            }
        });

    }


    private void showSuccessDialogWithTickIcon(String title, String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the no_tv button closes it. That button pops every back stack
        // entry (a null name with INCLUSIVE) and then shows EditProfileFragment in content_frame.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_with_icon_green);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView dialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        TextView no = (TextView) dialog.findViewById(R.id.no_tv);
        dialogTitle.setText(title);
        dialogDesc.setText(message);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.replace(R.id.content_frame, new EditProfileFragment());
                transaction.commit();
            }
        });
        dialog.show();
    }

    /***
     * Shows an alert message to users with only one button
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (title.equals("Change Address")) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    transaction.replace(R.id.content_frame, new EditProfileFragment());
                    transaction.commit();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the saved proof whenever the fragment resumes, for example after returning from
        // the camera, the gallery or the map. An empty stored value leaves the image view as it
        // is.
        String address_proof = GenericSharedPrefsUtil.getPreference(getActivity(), "addr_proof_path", "");
        if (address_proof != null && !address_proof.equals("")) {
            uri = address_proof;
            imageLoader.displayImage(this.uri, addrProof_imageView, displayOptions);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each new attach starts with no stored proof and no picked address, so data from an
        // earlier visit is not shown or submitted.
        GenericSharedPrefsUtil.storePreference(getActivity(), "addr_proof_path", "");
        MainActivity.pickedAddress = "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * "No Request" enables the three controls. "Request Already Made" keeps them disabled and
     * shows the failure dialog, whose button leads to EditProfileFragment. Any other message, or a
     * network failure, leaves them disabled as set in onCreateView.
     */
    private void CheckIf_AddressChangeReq_alreadyMade(String customerID, String operatorID) {
        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.checking_request));
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.provider.example/custapi/")
                .build();
        CheckIfAddrReqMadeAPI dao = adapter.create(CheckIfAddrReqMadeAPI.class);
        dao.checkIfAddrReqMade(customerID, operatorID, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel model, Response response) {
                Utils.dismissDialog(getActivity());
                // Returns if the fragment was detached while the request was in flight, before any
                // of its views are touched.
                if (getActivity() == null)
                    return;
                if (model != null) {
                    if (model.getStatus().getErr_msg().equals("No Request")) {
                        sendForApproval_btn.setEnabled(true);
                        pickAddressLabel_tv.setEnabled(true);
                        uploadAddrProof_tv.setEnabled(true);
                    } else if (model.getStatus().getErr_msg().equals("Request Already Made")) {
                        sendForApproval_btn.setEnabled(false);
                        pickAddressLabel_tv.setEnabled(false);
                        uploadAddrProof_tv.setEnabled(false);
                        showFailureDialog(getStringNamefromXml(R.string.change_addressm), getStringNamefromXml(R.string.already_changeaddress));
                    }

                }

            }


            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
            }
        });
    }

    /**
     * Same layout and navigation as the success dialog, but with the failure layout; not
     * cancelable, so closing it always pops the back stack and opens EditProfileFragment.
     */
    private void showFailureDialog(String title, String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView dialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        TextView no = (TextView) dialog.findViewById(R.id.no_tv);
        dialogTitle.setText(title);
        dialogDesc.setText(message);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.replace(R.id.content_frame, new EditProfileFragment());
                transaction.commit();
            }
        });
        dialog.show();
    }

    /***
     * String resource lookup from xml strings
     */
    public String getStringNamefromXml(int stringId) {
        // Needs an attached activity; calling it after the fragment is detached gets a null
        // activity.
        return getActivity().getResources().getString(stringId);

    }
}
