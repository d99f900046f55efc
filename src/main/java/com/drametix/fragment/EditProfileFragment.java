/*
 * Lets the user change the stored name, email address and profile picture, and opens the
 * address-change screen. onCreateView fills the form from shared preferences and shows the stored
 * picture. onClick sends each tap to saveChanges for text edits, to selectImage for the picture,
 * or to a fragment swap for the address. A chosen or captured image comes back through
 * onActivityResult as a local path in picturePath, and editProfileImage uploads it. Both Retrofit
 * callbacks write the server's answer into preferences, notify the host through
 * profileChangeListener and refresh the views; the host must implement that listener, and the
 * picture path also needs it to be MainActivity.
 */
package com.drametix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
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
import com.drametix.retrofit.model.EditProfilePicModel;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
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
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * A simple {@link Fragment} subclass.
 * <p/>
 * A fragment that helps the user to edit his username, mailID and profile picture
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes that tell the gallery result (SELECT_FILE) apart from the camera result
     * (REQUEST_CAMERA) in onActivityResult.
     */
    private static final int SELECT_FILE = 21;
    private static final int REQUEST_CAMERA = 31;
    /**
     * Holds the dialog item picked last, so onRequestPermissionsResult can resume the same action
     * once the permission is granted.
     */
    private String userChoosenTask;
    /**
     * The *_in_pref values are the stored name and email that edits are compared against, and the
     * updated* values are what the form held when Save was tapped. customerId and operatorID are
     * read once in onCreateView and sent with the requests.
     */
    private String name_in_pref, emailId_in_pref, updatedUserName, updatedEmailId, customerId, operatorID;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private EditText name_et, email_et;
    private CustomFontTextView edit_save_button;
    private LinearLayout changeAddress_tv;
    private ImageView editProfilePic;
    private String TAG = "EditProfileFragment";
    /**
     * Local file path of the image to upload; getRealPathFromURI can set it to null when a gallery
     * URI has no file path.
     */
    private String picturePath = "";
    private String uri = "drawable://" + R.drawable.ic_common_user_circle;
    /**
     * Set in onAttach from the host context and called after each successful name, email or
     * picture update.
     */
    private MyEventListener.OnProfileChangeListener profileChangeListener;

    public EditProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The cast makes a host that does not implement OnProfileChangeListener fail at attach time
     * with a ClassCastException, instead of failing later in a network callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            profileChangeListener = (MyEventListener.OnProfileChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile_enhanced, container, false);

        // ImageLoader is a process-wide singleton. It is configured here with defaults before the
        // first displayImage call below.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer(20))
                .build();

        name_et = (EditText) view.findViewById(R.id.edit_name);
        email_et = (EditText) view.findViewById(R.id.edit_emailid);
        edit_save_button = (CustomFontTextView) view.findViewById(R.id.edit_save_btn);
        editProfilePic = (ImageView) view.findViewById(R.id.edit_profile_pic);
        changeAddress_tv = (LinearLayout) view.findViewById(R.id.change_adress_tv);

        editProfilePic.setOnClickListener(this);
        edit_save_button.setOnClickListener(this);
        changeAddress_tv.setOnClickListener(this);

        // Stored values fill the form and become the baseline for the "no changes" check; a
        // missing key gives "".
        name_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName",
                "");

        emailId_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "email",
                "");

        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId",
                "");
        String preference = GenericSharedPrefsUtil.getPreference(getActivity(), "customerImgUrl", "");

        // An empty customerImgUrl means no picture was ever uploaded, so the bundled placeholder
        // is shown. Otherwise the stored value goes into the img query parameter of the image
        // service address.
        if (preference.equals("")) {
            uri = "drawable://" + R.drawable.ic_common_user_circle;
            imageLoader.displayImage(uri,
                    editProfilePic, displayOptions);
        } else {
            uri = preference;
            imageLoader.displayImage("https://customer-portal.example/prod/apis/custimage?img=" + uri,
                    editProfilePic, displayOptions);
        }

        name_et.setText(name_in_pref);
        email_et.setText(emailId_in_pref);

        return view;
    }


    /*
    * Implementing the interface's method of View.OnClickListener
    * */
    @Override
    public void onClick(View v) {

        // The connectivity check covers every case, so without a connection even the address
        // screen and the photo picker stay closed.
        if (Utils.isConnectedToInternet(getActivity())) {
            switch (v.getId()) {
                case R.id.edit_save_btn:

                    updatedUserName = name_et.getText().toString();
                    updatedEmailId = email_et.getText().toString();

                    name_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "customerName",
                            "");

                    emailId_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(), "email",
                            "");

                    String changedUserName = updatedUserName.equals(name_in_pref) ? "" : updatedUserName;
                    String changedEmailId = updatedEmailId.equals(emailId_in_pref) ? "" : updatedEmailId;

                    // A cleared name with an unchanged email also gives "" for both, so it shows
                    // the no-changes message rather than the empty-field one.
                    if (changedUserName.equals("") && changedEmailId.equals("")) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.no_changes_made),
                                Toast.LENGTH_SHORT).show();
                    } else if (isEmailValid(updatedEmailId)) {
                        if (Utils.isConnectedToInternet(getActivity())) {
                            updatedUserName = name_et.getText().toString();
                            updatedEmailId = email_et.getText().toString();
                            // This empty-field message only appears for an empty name, because an
                            // empty email already fails isEmailValid above.
                            if (updatedUserName.equals("") || updatedEmailId.equals(""))
                                Toast.makeText(getActivity(), "Fields Cannot be Empty", Toast.LENGTH_LONG).show();
                            else {
                                saveChanges(customerId, updatedUserName, updatedEmailId);
                            }
                        } else {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.invalid_mail_id),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.change_adress_tv:
                    // Swaps the host's content_frame for the address screen. No back-stack entry
                    // is added, so Back does not undo this transaction.
                    Fragment addressChangeRequest = new AddressChangeRequestFragment();
                    String fragmentTag = addressChangeRequest.getClass().getName();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                    fTransaction.replace(R.id.content_frame, addressChangeRequest);
                    fTransaction.commit();
                    break;

                case R.id.edit_profile_pic:
                    selectImage();
                    break;
            }
        } else {
            Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves through the host activity, so it must only be called while the fragment is
     * attached.
     */
    public String getStringNamefromXml(int stringId) {
        return getActivity().getResources().getString(stringId);
    }

    //Email id pattern
    boolean isEmailValid(CharSequence emailId) {
        // Uses the platform's EMAIL_ADDRESS pattern on the whole string, so "" and "a@b" without a
        // domain dot do not match.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }

    /*
    * Method to Select the image for the profile Pic
    * */
    private void selectImage() {
        // The item labels are also the keys that are compared below and stored in userChoosenTask,
        // so changing the text here means changing those comparisons too.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Permission is checked before the choice is known. When it is not yet granted,
                // only userChoosenTask is set, and the action is started later from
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

    /*
    * Intent to pick image From Gallery
    * */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Only pickIntent (ACTION_PICK on external images) is started. The GET_CONTENT intent built
        // above is never launched.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(pickIntent, SELECT_FILE);
    }


    /**
     * The camera and gallery intents are started on the host activity, so this method runs only if
     * that activity passes its results on. Cancelled or unknown results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /*
    *  Choose from Camera
    * */
    private void cameraIntent() {
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap in the "data"
        // extra, which onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Replays the choice saved in selectImage once the storage permission is granted. A denial or
     * an empty grant array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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

    /*
    * Select from gallery
    * */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        Uri selectedImageUri = null;
        if (data != null) {
            try {
                // The bitmap is decoded but not used afterwards. Only the URI and the file path it
                // resolves to carry on to the upload.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                selectedImageUri = data.getData();
                picturePath = getRealPathFromURI(selectedImageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If data was null or getBitmap threw, selectedImageUri is still null at this point, and a
        // URI without a file path leaves picturePath null: nothing is uploaded then.
        if (selectedImageUri == null || picturePath == null)
            return;
        // The gallery's content URI is kept so that, after a successful upload, the main activity
        // can show the picture from the device.
        uri = selectedImageUri.toString();
        if (Utils.isConnectedToInternet(getActivity())) {
            editProfileImage(customerId, operatorID, picturePath);
        } else {
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * To get the captures image from the camera
    * */
    private void onCaptureImageResult(Intent data) {
        // Assumes a non-null result Intent with a "data" Bitmap extra, as returned by
        // ACTION_IMAGE_CAPTURE when no output file is given.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 90 of 100. The bytes are buffered in memory so they can be written to
        // the file in one call below.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // Each file in external storage is named by the current time in milliseconds, so every
        // capture gets a new file.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        picturePath = destination.toString();
        // The path is stored under "profileImage" before the file is written, so it is recorded
        // even if the write below fails.
        GenericSharedPrefsUtil.storePreference(getActivity(), "profileImage", picturePath);
        FileOutputStream fo;
        try {
            // A failed write is only logged, and the upload below still runs with this path.
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        uri = "file://" + picturePath;
        if (Utils.isConnectedToInternet(getActivity())) {
            editProfileImage(customerId, operatorID, picturePath);
        } else {
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /*
    * To send the edited fields of the user to the server
    * */
    private void saveChanges(String cusID, String cusName, String cusEmail) {

        // The progress dialog stays up until one of the two callbacks below dismisses it.
        Utils.showProgressDialog(getActivity(), "Saving...");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://customer-portal.example/customerapi/")
                .build();

        EditProfileAPI editProfileAPI = restAdapter.create(EditProfileAPI.class);
        // Retrofit runs the request in the background and calls back on the main thread. The
        // branches below depend on the server's exact err_msg text.
        editProfileAPI.editProfileNew(cusID, cusName, cusEmail, new Callback<GenericResponseModel>() {
            @Override
            public void success(GenericResponseModel genericResponseModel, Response response) {

                // The dialog is dismissed before the attach check, and the check makes every later
                // getActivity() call in this callback non-null.
                Utils.dismissDialog(getActivity());
                if (getActivity() == null)
                    return;

                if (genericResponseModel != null) {
                    // On success the preferences take the values from the form fields captured in
                    // onClick, and are then read back to refill the form. This makes them the new
                    // baseline, so saving again unchanged reports no changes.
                    if (genericResponseModel.getStatus().getErr_msg().equals("Profile updated successfully")) {
                        GenericSharedPrefsUtil.storePreference(getActivity(), "customerName",
                                updatedUserName);
                        GenericSharedPrefsUtil.storePreference(getActivity(), "email",
                                updatedEmailId);
                        profileChangeListener.OnProfileChange();

                        showFailureDialog(getStringNamefromXml(R.string.success), getStringNamefromXml(R.string.changes_updated));

                        name_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(),
                                "customerName", "");

                        emailId_in_pref = GenericSharedPrefsUtil.getPreference(getActivity(),
                                "email", "");

                        name_et.setText(name_in_pref);
                        email_et.setText(emailId_in_pref);

                    } else if (genericResponseModel.getStatus().getErr_msg().equals("error while updating")) {
                        // Both known error texts show the same server-error toast. Any other
                        // message text, a null model or a failure shows nothing beyond dismissing
                        // the dialog.
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_server_error),
                                Toast.LENGTH_SHORT).show();
                    } else if (genericResponseModel.getStatus().getErr_msg().equals("error uploading image")) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_server_error),
                                Toast.LENGTH_SHORT).show();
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
     * Used for both success and failure results. It cannot be cancelled, so only the no_tv view
     * inside the layout closes it.
     */
    public void showFailureDialog(String title, String desc) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView dialog_desc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        TextView no_tv = (TextView) dialog.findViewById(R.id.no_tv);
        dialog_title.setText(title);
        dialog_desc.setText(desc);
        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /*
    * Dialog to display messages for alert
    * */
    private void showMessageDialog(String title, String message) {
        // create the builder to create the Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.MyDialogTheme);
        // Title, message and a single OK button. AlertDialog dismisses itself on a button tap, so
        // the listener below needs no body.
        builder.setTitle(title);
        builder.setMessage(message);
        // button display message
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // create and show the Alert Dialog
        AlertDialog alert = builder.create();

        alert.show();
    }

    /*
    * Method to get path of the selected Image
    * */
    private String getRealPathFromURI(Uri contentUri) {
        // Asks the content provider for the DATA column, which holds a file system path for
        // media-store images.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        // A URI that the provider does not resolve gives a null cursor, no row or no DATA column,
        // and then no path (null).
        String imagePath = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) != -1)
                imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
            cursor.close();
        }
        return imagePath;
    }

    /*
    * Method to change the profile pic in the Server
    * */
    private void editProfileImage(String userID, String oprId, String path) {

        // The file is sent with the multipart/form-data MIME type together with the user and
        // operator IDs. The progress dialog is closed by either callback.
        Utils.showProgressDialog(getActivity(), getStringNamefromXml(R.string.saving));
        TypedFile typedFile;

        typedFile = new TypedFile("multipart/form-data", new File(path));

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://customer-portal.example/customerapi/")
                .build();
        EditProfilePicAPI editProfilePicAPI = restAdapter.create(EditProfilePicAPI.class);
        editProfilePicAPI.editProfilePic(userID, oprId, typedFile, new Callback<EditProfilePicModel>() {
            @Override
            public void success(EditProfilePicModel editProfilePicModel, Response response) {

                Utils.dismissDialog(getActivity());
                // When the activity has gone, or err_msg is null, the response is dropped with no
                // message.
                if (getActivity() == null)
                    return;
                if (editProfilePicModel != null) {
                    if (editProfilePicModel.getStatus().getErr_msg() != null) {

                        if (editProfilePicModel.getStatus().getErr_msg().equals("Image uploaded successfully")) {

                            // The response body is Base64-encoded and stored as customerImgUrl.
                            // onCreateView later puts that value into the img query parameter,
                            // just as the display call here does.
                            GenericSharedPrefsUtil.storePreference(getActivity(), "customerImgUrl",
                                    convertToBase64(editProfilePicModel.getBody()));
                            imageLoader.displayImage("http://customer-portal.example/prod/apis/custimage?img=" +
                                            convertToBase64(editProfilePicModel.getBody()),
                                    editProfilePic, displayOptions);
                            profileChangeListener.OnProfileChange();

                            // Casts the host to MainActivity to refresh its picture field from the
                            // local uri, so this needs MainActivity as the host.
                            imageLoader.displayImage(uri,
                                    ((MainActivity) getActivity()).profilePic_im);
                            showFailureDialog(getStringNamefromXml(R.string.success), getStringNamefromXml(R.string.profile_image_updated));
                        } else if (editProfilePicModel.getStatus().getErr_msg().equals("Sorry, only JPG, JPEG, PNG files are allowed")) {
                            // Both failure branches show the server's own message under the
                            // failure title.
                            showFailureDialog(getStringNamefromXml(R.string.failure), editProfilePicModel.getStatus().getErr_msg());
                        } else {
                            showFailureDialog(getStringNamefromXml(R.string.failure), editProfilePicModel.getStatus().getErr_msg());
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
     * Encodes the UTF-8 bytes of the given string, so "ab" becomes "YWI=". Any exception leaves
     * the result as "".
     */
    public String convertToBase64(String imagePath) {
        String base64String = "";
        try {
            byte[] data = imagePath.getBytes("UTF-8");
            // NO_WRAP leaves out the line break that Base64.DEFAULT adds, so neither the stored
            // value nor the URL built from it carries one.
            base64String = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return base64String;
    }
}
