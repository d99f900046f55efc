package com.drametix.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.UploadPendingDocumentsAdapter;
import com.drametix.bean.pendingApprovedMax;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.dialogFragments.GeneralSuccessDialogFragment;
import com.drametix.dialogFragments.PickImageDialogFragment;
import com.drametix.retrofit.API.CheckCustomerProofAPI;
import com.drametix.retrofit.API.CheckForPendingDocsAPI;
import com.drametix.retrofit.API.UploadPendingDocsAPI;
import com.drametix.retrofit.model.BbnlDocs;
import com.drametix.retrofit.model.CheckForPendingDocsModel;
import com.drametix.retrofit.model.CheckPendingDocDetail;
import com.drametix.retrofit.model.CheckPendingDocModel;
import com.drametix.retrofit.model.GenStatusModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.UploadResponse;
import com.drametix.util.GenericSharedPrefsUtil;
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
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Implements the picker dialog's OnImagePickingOptionListener so that PickImageDialogFragment,
 * given this fragment as its target, can hand back the camera or gallery choice.
 */
public class UploadPendingDocsFragment extends Fragment implements View.OnClickListener,
        PickImageDialogFragment.OnImagePickingOptionListener {

    private static final String TAG = "UploadPendingDocs";

    /**
     * Request code for the READ_EXTERNAL_STORAGE request; it is the only code
     * onRequestPermissionsResult reacts to.
     */
    private static final int STORAGE_PERMISSION_CODE = 999;

    /**
     * proof_type is copied from the adapter callback of the last tapped row and sent with the
     * upload; userChoosenTask holds the label chosen in selectImage.
     */
    private String operatorID, customerId, proof_type, userChoosenTask;

    /**
     * SELECT_FILE, REQUEST_CAMERA and REQUEST_QR_SCAN must stay distinct, because onActivityResult
     * routes each result to the gallery, camera or QR handler by comparing against them.
     */
    private static final int SELECT_FILE = 2;

    private static final int REQUEST_CAMERA = 3;

    private static final int REQUEST_QR_SCAN = 4;

    /**
     * Request code for WRITE_EXTERNAL_STORAGE, which is requested when a camera picture must be
     * saved on Android M and later.
     */
    private static final int WRITE_STORAGE_PERMISSION_CODE = 988;

    /**
     * Intent action of the ZXing Barcode Scanner app, which scanQR launches.
     */
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    private ImageView doc_iv;

    private CustomFontTextView submit_pending_doc_button;

    private Button addressProofButton;

    private Button idProofButton;

    private Button scan_aadhar_card_btn;

    private Button photoProof;

    private String uri;

    private TextView pendingDocsStatus_tv;

    /**
     * Rows bound to the adapter; after checkForPendingDocs runs, the server entries of type
     * addProof, idProof and photo sit at positions 0, 1 and 2.
     */
    private ArrayList<BbnlDocs> documentslist = new ArrayList<>();

    /**
     * Filesystem path of the last picked image. It is not kept per row, so submit on any row
     * uploads whatever image was picked most recently.
     */
    private String picturePath;

    private RecyclerView recyclerView;

    /**
     * Display labels, also used as the keys of proofCounts; indexes 0, 1 and 2 pair with addProof,
     * idProof and photo in checkCustomerProofDetails.
     */
    String[] proofs = {"Address Proof", "Id Proof", "Photo"};

    /**
     * maxCounts gives the per-type maximums in the same order as proofs.
     */
    int[] maxCounts = {5, 2, 1};

    /**
     * Adapter position of the last tapped row, parsed from the String the adapter passes;
     * addImageToDataList writes the picked image into this row.
     */
    private int index_int;

    /**
     * Per-type maximums that checkCustomerProofDetails writes into proofCounts.
     */
    private final int ADDRESSPROOF_MAXCOUNT = 5;

    private final int IDPROOF_MAXCOUNT = 2;

    private final int PHOTO_MAXCOUNT = 1;

    /**
     * Type strings as they appear in server data; they are compared with equals, so the case must
     * match exactly.
     */
    private String addProof = "addProof";

    private String idProof = "idProof";

    private String photo = "photo";

    /**
     * Last count parsed for each type and status by checkCustomerProofDetails; each matching
     * server entry overwrites the previous value.
     */
    int addressProofSucessCount = 0;

    int addressProofPendingCount = 0;

    int IdProofSucessCount = 0;

    int IdProofPendingCount = 0;

    int photoSucessCount = 0;

    int photoPendingCount = 0;

    /**
     * Per-label approved, pending and maximum counters; LinkedHashMap keeps the labels in
     * insertion order.
     */
    LinkedHashMap<String, pendingApprovedMax> proofCounts = new LinkedHashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated here, but the RecyclerView gets no adapter until
        // checkForPendingDocs succeeds, so it stays empty when the device is offline or the call
        // fails.
        View mRootView = inflater.inflate(R.layout.upload_pending_docs_fragment_enhanced, container, false);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        recyclerView = (RecyclerView) mRootView.findViewById(R.id.available_tickets_listView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // Both ids come from shared preferences and are reused by every API call in this fragment.
        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");

        if (Utils.isConnectedToInternet(getActivity())) {
            checkForPendingDocs(customerId, operatorID);
        } else {

            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public void initUI(String[] proofs) {

    }

    /**
     * Alternative picker built as a plain AlertDialog. Items are matched by their label text, so
     * renaming an item changes which branch runs.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission result is computed before the branch runs, so Cancel also
                // triggers the check. When it returns false, only userChoosenTask is recorded and
                // nothing is launched.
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

    /**
     * Starts ACTION_PICK over external images with request code SELECT_FILE; the result's data
     * carries the chosen image's content uri.
     */
    private void galleryIntent() {

        Intent intent = new Intent();

        // Show only images, no videos or anything else

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(pickIntent, SELECT_FILE);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker, camera or scanner leaves the row
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);

            else if (requestCode == REQUEST_QR_SCAN) {

                // The ZXing scanner returns the decoded text and the barcode format in these
                // extras; they are only shown in a toast.
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                Toast toast = Toast.makeText(getActivity(), "Content:" + contents + " Format:" + format, Toast.LENGTH_LONG);
                toast.show();
            }

        }
    }


    /**
     * Uses ACTION_IMAGE_CAPTURE without an output uri, so the camera app returns only a small
     * bitmap in the "data" extra, which onCaptureImageResult reads.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Resolves the chosen image to a file path for upload and keeps its content uri for display in
     * the row.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Uri content = null;
        if (data != null) {
            try {
                // The decoded bitmap is discarded; the call acts as a readability check, because
                // content is only assigned after it returns without an IOException.
                MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                content = data.getData();
                // Submit uploads picturePath, not uri, so this path lookup decides which file is
                // sent.
                picturePath = getRealPathFromURI(content);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A gallery result with no data, or a picture that cannot be read, attaches nothing.
        if (content == null)
            return;
        uri = content.toString();

        addImageToDataList(uri);

        addImageToDataList(uri);

    }

    /**
     * method to get real path from the uri retreived
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column, which holds the media store's file path for the image, from the
        // first row of the query result.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, projection, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(projection[0]);
        String imagePath = cursor.getString(column_index);
        cursor.close();
        return imagePath;
    }

    /**
     * Saves the camera thumbnail to a file so that it can be uploaded by path like a gallery
     * image.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encodes the thumbnail as JPEG at quality 90 into memory before it is written to disk.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // The file is named by the current time in milliseconds in the external storage root, so
        // each capture gets its own file unless two captures fall in the same millisecond.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        Uri.parse(destination.toString());

        FileOutputStream fo;
        try {
            // From Android M onward, writing needs the runtime WRITE_EXTERNAL_STORAGE grant.
            // Without it, a permission request is made and nothing is attached on this pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isWriteStorageAllowed()) {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } else {
                    requestWriteStoragePermission();
                    return;
                }
            } else {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                fo.write(bytes.toByteArray());
                fo.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        picturePath = destination.toString();

        uri = "file://" + picturePath;

        Log.i("camera Issue", "onCaptureImageResult:uri- " + uri);

        addImageToDataList(uri);
    }

    /**
     * Sets the image on the currently selected document and refreshes the list
     *
     * @param myuri : uri of the image
     */
    private void addImageToDataList(String myuri) {
        // index_int must be a valid position in documentslist, or get throws
        // IndexOutOfBoundsException. set writes back the same object, so only its image url
        // changes before setAdapter rebinds the list.
        BbnlDocs item = documentslist.get(index_int);
        item.setImageUrl(myuri);
        documentslist.set(index_int, item);
        setAdapter();
    }

    /**
     * Runtime check used only on Android M and later, before a camera picture is saved.
     */
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestWriteStoragePermission() {
        // Asks for write access on the host activity under WRITE_STORAGE_PERMISSION_CODE. The
        // capture that triggered the request is not kept, so after a grant the user has to take
        // the picture again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION_CODE);
    }

    /**
     * Rebuilds documentslist from the bundled asset, then replaces entries with the server's
     * entries by type. For example, if the server body holds only an entry of type "idProof",
     * position 1 becomes that entry while positions 0 and 2 keep the asset defaults; if a type
     * appears twice, the later entry wins. Because the list is replaced, any image attached by
     * addImageToDataList but not yet uploaded is dropped on each reload.
     */
    private void checkForPendingDocs(final String userId, final String operatorId) {
        Utils.showProgressDialog(getActivity(), "Checking for pending docs...");
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/prod/apis/")
                .build();

        CheckForPendingDocsAPI checkForPendingDocsAPI = restAdapter.create(CheckForPendingDocsAPI.class);

        checkForPendingDocsAPI.checkForPendingDocsToBeSubmitted(userId, operatorId, new Callback<CheckForPendingDocsModel>() {
            @Override
            public void success(CheckForPendingDocsModel docsModel, Response response) {

                Utils.dismissDialog(getActivity());

                // The asset must yield at least three entries, because the overlay below writes
                // positions 0 to 2 with set.
                CheckForPendingDocsModel firstModel = syncStaticJson();

                documentslist = new ArrayList<BbnlDocs>();

                for (int i = 0; i < firstModel.getBody().size(); i++) {

                    BbnlDocs doc = firstModel.getBody().get(i);

                    documentslist.add(doc);
                }

                // When the response body is null, the rebuilt list is not bound and the adapter
                // keeps showing the previous list.
                if (docsModel != null) {
                    // An empty server body binds the asset defaults unchanged.
                    if (docsModel.getBody().size() > 0) {
                        for (int i = 0; i < docsModel.getBody().size(); i++) {
                            BbnlDocs bbnlDocs = docsModel.getBody().get(i);

                            // Any type other than the three below is skipped and leaves its
                            // position as it is.
                            String addedElementType = bbnlDocs.getType();
                            if (addedElementType.equals("addProof")) {
                                documentslist.set(0, bbnlDocs);
                            }
                            if (addedElementType.equals("idProof")) {
                                documentslist.set(1, bbnlDocs);
                            }
                            if (addedElementType.equals("photo")) {
                                documentslist.set(2, bbnlDocs);
                            }
                        }
                        setAdapter();
                    } else {
                        setAdapter();
                    }
                }
            }

            // On failure only the progress dialog is dismissed; documentslist and the adapter keep
            // their previous state.
            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
            }
        });

    }

    /**
     * A new adapter is built over the current documentslist on every call; its callback is how
     * rows report taps back to this fragment.
     */
    private void setAdapter() {
        UploadPendingDocumentsAdapter adapter = new UploadPendingDocumentsAdapter(documentslist, new UploadPendingDocumentsAdapter.OnAttachIconClickedListener() {
            @Override
            public void onAttachmentIconClick(String position, String submitOrAttachment, String proof_type) {
                // The position arrives as a String; a non-numeric value throws
                // NumberFormatException.
                index_int = Integer.parseInt(position);
                // The callback parameter shadows the field, so the qualified name is needed to
                // store the value.
                UploadPendingDocsFragment.this.proof_type = proof_type;
                // Any value other than "submit_button" is treated as a tap on the attach icon.
                if (submitOrAttachment.equals("submit_button")) {

                    // Submit does nothing until an image has been picked. The type comes from the
                    // tapped row, but the file is the last one picked.
                    if (proof_type != null && picturePath != null) {
                        if (Utils.isConnectedToInternet(getActivity())) {
                            uploadDocMultiFile(operatorID, customerId, picturePath, proof_type);
                        } else {

                            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    new BbnlDocs();
                    dialogPickImageConfirmation();
                }
            }

        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * confirmation dialog box with two buttons of camera or gallery
     */
    private void dialogPickImageConfirmation() {

        // Below Android M, storage access is granted at install time, so only M and later check
        // READ_EXTERNAL_STORAGE first. Without that permission, the dialog is not shown and the
        // permission is requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadStorageAllowed()) {
                FragmentManager fm = getActivity().getSupportFragmentManager();

                Bundle bundle = new Bundle();

//       show alert dialog fragment
                PickImageDialogFragment alertDialog = new PickImageDialogFragment();
                alertDialog.setArguments(bundle);
                // Sets this fragment as the target so the dialog can find it; the chosen option
                // then arrives in onImagePickingOption.
                alertDialog.setTargetFragment(UploadPendingDocsFragment.this, 0);
                alertDialog.show(fm, "fragment_alert");
            } else {
                requestStoragePermission();
            }
        } else {

            FragmentManager fm = getActivity().getSupportFragmentManager();

            Bundle bundle = new Bundle();

//       show alert dialog fragment
            PickImageDialogFragment alertDialog = new PickImageDialogFragment();
            alertDialog.setArguments(bundle);
            alertDialog.setTargetFragment(UploadPendingDocsFragment.this, 0);
            alertDialog.show(fm, "fragment_alert");
        }
    }


    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        // Requests read access on the host activity under STORAGE_PERMISSION_CODE. A grant only
        // shows a toast, so the user taps attach again to open the picker.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Check from the status of attachments if any document type already exists and its approved or pending count
     *
     * @param operatorID Operator ID
     * @param customerId Customer ID
     */
    private void checkCustomerProofDetails(String operatorID, String customerId) {
        // The FULL log level makes Retrofit log this call's headers and bodies.
        Utils.showProgressDialog(getActivity(), "Please wait..");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/prod/apis/").setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        CheckCustomerProofAPI checkCustomerProofAPI = restAdapter.create(CheckCustomerProofAPI.class);
        checkCustomerProofAPI.checkcustomer(operatorID, customerId, new Callback<CheckPendingDocModel>() {
            @Override
            public void success(CheckPendingDocModel checkPendingDocModel, Response response) {
                Utils.dismissDialog(getActivity());

                // INIT UI
                initUI(proofs);

                if (checkPendingDocModel != null) {

                    checkPendingDocModel.getBody().size();

                    // Each body entry updates one label's counters. For example, an entry with
                    // type "idProof", status "approved" and count "1" sets max 2, value true and
                    // success 1 on the "Id Proof" entry; any status other than "approved" goes to
                    // the pending count instead.
                    for (int i = 0; i < checkPendingDocModel.getBody().size(); i++) {

                        CheckPendingDocDetail doc = checkPendingDocModel.getBody().get(i);
                        String docCount = doc.getCount();
                        doc.getType();
                        String docStatus = doc.getStatus();

                        // The keys of proofCounts are the display labels in proofs, and
                        // proofCounts.get expects an entry already present for each label. The max
                        // counts here match maxCounts: 5, 2 and 1.
                        if (doc.getType().equals(addProof)) {
                            pendingApprovedMax objectValue = proofCounts.get(proofs[0]);
                            objectValue.setMax(ADDRESSPROOF_MAXCOUNT);
                            objectValue.setValue(true);

                            if (docStatus.equals("approved")) {
                                // The count arrives as a String; a non-numeric value throws
                                // NumberFormatException inside the callback.
                                addressProofSucessCount = Integer.parseInt(docCount);
                                objectValue.setSucess(addressProofSucessCount);
                            } else {
                                addressProofPendingCount = Integer.parseInt(docCount);
                                objectValue.setPending(addressProofPendingCount);
                            }
                            // The entry fetched above is written back under the same label, and
                            // put on an existing key keeps the LinkedHashMap order unchanged.
                            proofCounts.put(proofs[0], objectValue); // store pending field
                        } else if (doc.getType().equals(idProof)) {
                            pendingApprovedMax objectValue = proofCounts.get(proofs[1]);
                            objectValue.setMax(IDPROOF_MAXCOUNT);
                            objectValue.setValue(true);

                            if (docStatus.equals("approved")) {
                                IdProofSucessCount = Integer.parseInt(docCount);
                                objectValue.setSucess(IdProofSucessCount);
                            } else {
                                IdProofPendingCount = Integer.parseInt(docCount);
                                objectValue.setPending(IdProofPendingCount);
                            }
                            proofCounts.put(proofs[1], objectValue); // store pending field
                        } else if (doc.getType().equals(photo)) {
                            pendingApprovedMax objectValue = proofCounts.get(proofs[2]);
                            objectValue.setMax(PHOTO_MAXCOUNT);
                            objectValue.setValue(true);

                            if (docStatus.equals("approved")) {
                                photoSucessCount = Integer.parseInt(docCount);
                                objectValue.setSucess(photoSucessCount);
                            } else {
                                photoPendingCount = Integer.parseInt(docCount);
                                objectValue.setPending(photoPendingCount);
                            }
                            proofCounts.put(proofs[2], objectValue); // store pending field
                        }
                    }

                    // Rebinds documentslist; proofCounts is not passed to the adapter here.
                    setAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Uploads one file through uploadPendingDocsNew, on a different base endpoint from
     * uploadDocMultiFile. The reply's err_msg, matched exactly, chooses the dialog, and the
     * success text is expected in lower case as "uploaded successfully". Only that success reloads
     * the list.
     */
    private void uploadDoc(final String operatorId, final String customerId, String picturePath, String proof_type) {
        Utils.showProgressDialog(getActivity(), "Uploading doc...");
        // TypedFile only wraps the File, so its content is read when Retrofit writes the request
        // body.
        TypedFile typedFile = new TypedFile("multipart/form-data", new File(picturePath));

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/custapi/").build();
        UploadPendingDocsAPI uploadPendingDocsAPI = restAdapter.create(UploadPendingDocsAPI.class);
        uploadPendingDocsAPI.uploadPendingDocsNew
                (operatorId, customerId, typedFile, proof_type, new Callback<GenericResponseModel>() {
                    @Override
                    public void success(GenericResponseModel genericResponseModel, Response response) {

                        Utils.dismissDialog(getActivity());

                        // A null err_msg shows nothing; any message other than the three known
                        // ones is shown as it is in a failure dialog.
                        if (genericResponseModel != null) {
                            GenStatusModel genStatusModel = genericResponseModel.getStatus();
                            String errMsg = genStatusModel.getErr_msg();
                            if (errMsg != null) {
                                if (errMsg.equals("uploaded successfully")) {
                                    checkForPendingDocs(customerId, operatorId);
                                    Utils.showSuccessDialogWithTickIcon("Success!", genStatusModel.getErr_msg(), getActivity());
                                } else if (errMsg.equals("error uploading images")) {
                                    Utils.showFailureDialog("Failure", "Error!! Please try again.", getActivity());
                                } else if (errMsg.equals("error uploading documents")) {
                                    Toast.makeText(getActivity(), "Internal server error.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utils.showFailureDialog("Upload failed!", genStatusModel.getErr_msg(), getActivity());
                                }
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
     * Upload used by the submit button. Unlike uploadDoc, it reloads the list for any non-null
     * response before the message is checked, and it matches its success text as "Uploaded
     * successfully" with a capital U.
     */
    private void uploadDocMultiFile(final String operatorId, final String customerId, String picturePath, String proof_type) {
        Utils.showProgressDialog(getActivity(), "Uploading doc...");
        TypedFile typedFile = new TypedFile("multipart/form-data", new File(picturePath));

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://netmon.example/prod/apis/").build();
        UploadPendingDocsAPI uploadPendingDocsAPI = restAdapter.create(UploadPendingDocsAPI.class);

        uploadPendingDocsAPI.uploadPendingDocument(operatorId, customerId, typedFile, proof_type, new Callback<UploadResponse>() {
            @Override
            public void success(UploadResponse uploadResponse, Response response) {

                Utils.dismissDialog(getActivity());

                if (uploadResponse != null) {
                    // Reloading replaces documentslist, so the row's locally attached image gives
                    // way to what the server reports.
                    checkForPendingDocs(customerId, operatorID);
                    if (uploadResponse.getStatus().getErrMsg() != null) {
                        if (uploadResponse.getStatus().getErrMsg().equals("Uploaded successfully")) {
                            Utils.showSuccessDialogWithTickIcon("Success!", uploadResponse.getStatus().getErrMsg(), getActivity());
                        } else if (uploadResponse.getStatus().getErrMsg().equals("error uploading images")) {
                            Utils.showFailureDialog("Failure", "Error!! Please try again.", getActivity());
                        } else if (uploadResponse.getStatus().getErrMsg().equals("error uploading documents")) {
                            Toast.makeText(getActivity(), "Internal server error.", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.showFailureDialog("Upload failed!", uploadResponse.getStatus().getErrMsg(), getActivity());
                        }
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {

                // Only the progress dialog is dismissed; no message is shown to the user for a
                // network or server failure.
                Utils.dismissDialog(getActivity());

                StringWriter errors = new StringWriter();
                error.printStackTrace(new PrintWriter(errors));

            }
        });

    }


    @Override
    public void onClick(View v) {

        v.getId();
    }

    /**
     * Starts the scanner from the fragment itself, so the result comes back to onActivityResult
     * with REQUEST_QR_SCAN. If no scanner app is installed, the ActivityNotFoundException is
     * caught and nothing happens.
     */
    public void scanQR(View v) {
        try {


            Intent intent = new Intent(ACTION_SCAN);
            // QR_CODE_MODE limits the ZXing scanner to QR codes.
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, REQUEST_QR_SCAN);
        } catch (ActivityNotFoundException anfe) {
        }
    }


    /**
     * Plain dialog in MyDialogTheme whose OK button only closes it.
     */
    private void showDialogMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Passes the title and message to GeneralSuccessDialogFragment through its arguments, under
     * the keys "title" and "message".
     */
    private void showSuccessDialog(String title, String message) {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);

//       show alert dialog fragment
        GeneralSuccessDialogFragment alertDialog = new GeneralSuccessDialogFragment();
        alertDialog.setArguments(bundle);
        alertDialog.setTargetFragment(this, 0);
        alertDialog.show(fm, "fragment_alert");
    }

    /**
     * Called back by PickImageDialogFragment. Only "camera" and "gallery" start an intent; null or
     * any other option is ignored.
     */
    @Override
    public void onImagePickingOption(String option) {

        if (option != null) {
            if (option.equals("camera")) {
                cameraIntent();
            } else if (option.equals("gallery")) {
                galleryIntent();
            }
        }


    }


    /**
     * Parses the bundled asset into a CheckForPendingDocsModel whose body holds the default rows.
     * The asset must be a JSON object with a "body" array and a "status" object, and each body
     * item needs type, approved, unapproved and max. On a JSONException the model is still
     * returned, but its body is never set.
     */
    public CheckForPendingDocsModel syncStaticJson() {
        String jsonStr = loadJSONFromAsset();
        CheckForPendingDocsModel docsModel = null;
        try {
            docsModel = new CheckForPendingDocsModel();
            ArrayList<BbnlDocs> bbnlDocsArrayList = new ArrayList<>();
            GenStatusModel genStatusModel = new GenStatusModel();
            JSONObject json_obj1 = new JSONObject(jsonStr);
            JSONArray body_array = json_obj1.getJSONArray("body");
            json_obj1.getJSONObject("status");
            String errCode = json_obj1.optString("err_code");
            String errMsg = json_obj1.optString("err_msg");
            for (int i = 0; i < body_array.length(); i++) {
                BbnlDocs bbnlDocs = new BbnlDocs();
                JSONObject object = body_array.getJSONObject(i);
                String type = object.getString("type");
                String approved = object.getString("approved");
                String unapproved = object.getString("unapproved");
                // max is read with getString and then parsed, so it may be a JSON number or a
                // numeric string. Any other value throws NumberFormatException, which the
                // JSONException catch does not handle.
                int max = Integer.parseInt(object.getString("max"));

                bbnlDocs.setType(type);
                bbnlDocs.setApproved(approved);
                bbnlDocs.setUnapproved(unapproved);
                bbnlDocs.setMax(max);

                bbnlDocsArrayList.add(bbnlDocs);
            }
            genStatusModel.setErr_code(errCode);
            genStatusModel.setErr_msg(errMsg);

            docsModel.setBody(bbnlDocsArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return docsModel;
    }


    /**
     * Returns the asset's text, or null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("doucmentsupload.json");
            // The buffer is sized from available() and filled by a single read call, so the text
            // is whatever that one read returns, decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the caller gets null, and syncStaticJson passes that value straight to
            // the JSONObject constructor.
            return null;
        }
        return json;
    }

}
