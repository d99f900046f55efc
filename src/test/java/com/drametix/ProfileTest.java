/*
 * Robolectric tests that drive MainActivity through the profile update, edit profile, address
 * change request and new-connection plan screens. They check the requests the backend server
 * records and the screens, toasts, dialogs and preferences each step leaves behind. Each test
 * first signs in and stores the activity in main, which every helper reads. The helpers then set
 * the device's fix, click views in whichever fragment fills content_frame, drag the map, and
 * answer camera or gallery choosers with activity results. shown() drains the main looper before
 * it reads the screen, so pending fragment transactions and posted callbacks have run by the time
 * a test asserts anything.
 */
package com.drametix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drametix.activity.LoginActivity;
import com.drametix.activity.MainActivity;
import com.drametix.activity.UnregisteredUserLoginActivity;
import com.drametix.fragment.AddressChangeRequestFragment;
import com.drametix.fragment.ChangeAddressMap;
import com.drametix.fragment.DataPlansFragment;
import com.drametix.fragment.EditProfileFragment;
import com.drametix.fragment.HomeFragment;
import com.drametix.fragment.NewConnection;
import com.drametix.fragment.NonResidentialPlans;
import com.drametix.fragment.ProfileUpdateFragment;
import com.drametix.fragment.ResidentialPlansFragment;
import com.drametix.fragment.UpdateAddressFragment;
import com.drametix.stubs.server.BackendServer;
import com.drametix.util.GenericSharedPrefsUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** Profile update, edit profile, address change request, and plans to a new connection. */
public class ProfileTest extends BackendTestBase {
    /**
     * The exact text the confirm dialog must offer for the map centre, and the address that later
     * saves and requests must carry. useMapCentre asserts it, so every map point a caller confirms
     * must turn into this text.
     */
    private static final String MG_ROAD = "12 MG Road, Bengaluru, Karnataka 560001, India";
    /**
     * Set by each test before any helper runs. Tests that recreate the activity reassign it from
     * MainActivity.activtiy, because the old instance is no longer the one on screen.
     */
    private MainActivity main;

    /**
     * Runs before every test, so the screens find their permissions already granted and skip their
     * prompts. Tests that need a denial revoke permissions afterwards with denyPermissions.
     */
    @Before
    public void grantLocationAndStorage() {
        // Fine and coarse location let the map screens read the last fix, and storage lets the
        // photo flows read and write files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Idles the main looper first so queued fragment transactions commit. Without that, the lookup
     * could still return the previous screen. Returns null when content_frame holds no fragment.
     */
    private Fragment shown() {
        // Runs every task queued on the main looper, including the results of earlier clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment currently shown in content_frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The id must belong to the screen shown before the click. The returned view is read afresh
     * after the click, so when the click navigates, callers get the new screen's view.
     */
    private View click(int id) {
        // Clicks the view with this id in the currently shown fragment.
        shown().getView().findViewById(id).performClick();
        // Reads the shown fragment again, so a click that navigates hands back the new screen's
        // view.
        return shown().getView();
    }

    /**
     * Any TextView subclass works here, EditText included; a view of another type fails the cast.
     */
    private static String text(View root, int id) {
        // Returns the view's current text as a plain String.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device's last fix. */
    private void fix(double lat, double lng) {
        // The fix is placed on the passive provider, so a screen that asks that provider for the
        // last known location gets these coordinates. This needs main to be set, because the
        // location service comes from it.
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        // Latitude of the fix, such as 12.96 in the profile test.
        here.setLatitude(lat);
        // Longitude of the fix, such as 77.59 in the profile test.
        here.setLongitude(lng);
        // Stores the fix on the shadow LocationManager, which the screens read when they ask for
        // the last known location.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
    }

    /** Drags the shown screen's map to a new centre. */
    private void moveMapTo(double lat, double lng) {
        ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng))));
        // Idles so the camera-move callback, and any lookup it sends for the new centre, runs
        // before the caller awaits it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "use this location" and confirms the address the map centre turned into. */
    private void useMapCentre() throws Exception {
        // The same button id serves both the profile map and the new-connection screen, and in
        // both it opens the address confirm dialog.
        click(R.id.btn_new_conn);
        // Polls until the newest dialog holds address_et, because the dialog appears only once the
        // map centre has been turned into an address.
        AlertDialog confirm = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.address_et) != null
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // Fails unless the centre resolved to MG_ROAD, so callers must first place the map where
        // that address comes back.
        assertEquals(MG_ROAD, ((EditText) confirm.findViewById(R.id.address_et)).getText().toString());
        // The positive button accepts the shown address and continues the screen's save or
        // request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The newest dialog once its text is the given one. */
    private static Dialog dialogSaying(String text) throws Exception {
        // Polls until the newest dialog has a description view whose text equals the given one
        // exactly. The text is read through the dialog's content view. The dialog is returned so
        // callers can tap its buttons.
        return await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_desc_text) != null
                && text.equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialog_desc_text))
                ? ShadowDialog.getLatestDialog() : null);
    }

    /** Picks "Take Photo" in the screen's chooser and answers the camera as it would. */
    private void takePhoto(int chooser, int requestCode) {
        // Item 0 is the camera entry. The result carries an 80 by 60 bitmap under "data", the
        // shape a camera thumbnail result has; the edit profile test later checks the header for
        // that 60 pixel height.
        answerChooser(chooser, 0, requestCode, new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        // Lets the screen finish handling the photo, such as starting its upload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item in the screen's photo chooser and answers the camera or gallery it opens with the result. */
    private void answerChooser(int chooser, int item, int requestCode, Intent result) {
        // Opens the chooser dialog.
        click(chooser);
        // Picks the list row at the given index in that dialog.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        // Finds the intent the screen started with this request code and delivers RESULT_OK with
        // the result. A null result stands for an answer with no data.
        shadowOf(main).receiveResult(startedForResult(main, requestCode).intent, Activity.RESULT_OK, result);
    }

    /** Answers the gallery with nothing, then with a photo whose provider gives no file path for it. */
    private void pickNothingThenAPhotoWithoutAFile(int chooser, int requestCode) {
        // Item 1 is the gallery entry. A null result checks that an empty answer is ignored.
        answerChooser(chooser, 1, requestCode, null);
        // A content URI that has a stream registered for it but no file behind it, so any lookup
        // of a file path for it finds none.
        Uri photo = Uri.parse("content://photos.example/picked/1");
        // Buffer that will hold the encoded picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 40 by 30 picture as PNG, so reading the URI yields a real image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the PNG bytes as the stream the content resolver returns for the URI.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picked photo as the gallery's answer.
        answerChooser(chooser, 1, requestCode, new Intent().setData(photo));
        // Runs whatever the screen does with the pick, so the caller can then assert that no
        // upload went out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request, goes back before its answer and waits for the answer (shown by its progress dialog). */
    private void leaveBeforeTheAnswer(Runnable send) throws Exception {
        // send must show a progress dialog. Otherwise the dialog captured next is an older one,
        // and the wait below checks the wrong thing.
        send.run();
        // Captures the progress dialog that send showed.
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Pops the screen at once, while its request is still unanswered.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The dialog closing marks the answer as handled after the screen was gone. A crash while
        // handling it fails the test.
        await(() -> !waiting.isShowing());
    }

    /** The plan list of the tab that shows the given screen. */
    private static RecyclerView tab(Fragment plans, Class<? extends Fragment> screen) {
        // Both plan tabs use the residential_plan_recycler_view id, so the tab is told apart by
        // its fragment class and not by the view.
        for (Fragment tab : plans.getChildFragmentManager().getFragments()) {
            // Keeps only the tab whose fragment is of the requested class.
            if (screen.isInstance(tab)) {
                // The plan list inside the matching tab.
                return (RecyclerView) tab.getView().findViewById(R.id.residential_plan_recycler_view);
            }
        }
        // No child of that class; the caller then fails on the null.
        return null;
    }

    /** The text of a Base64 value that has no line breaks in it. */
    private static String decoded(String base64) {
        // The basic java.util.Base64 decoder throws IllegalArgumentException on characters outside
        // its alphabet, so a value wrapped with line breaks could not be read here.
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    @Test
    public void theMapCentreBecomesTheProfileAddressAndIsSavedWithItsPosition() throws Exception {
        // Signs in, after which the returned activity shows a dialog whose setAlert1 view opens
        // the profile update screen.
        main = signIn("9000000001");
        // Set before the map opens, so its first operator lookup uses this fix.
        fix(12.96, 77.59);
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        assertTrue(shown() instanceof ProfileUpdateFragment);
        assertEquals("asha@mail.example", text(shown().getView(), R.id.edit_emailid));
        click(R.id.change_adress_tv);
        assertTrue(shown() instanceof UpdateAddressFragment);
        // The first lookup goes out for the fix: lat 12.96.
        assertEquals("12.96", await(() -> server.last("setLatLong")).params.get("lat"));
        // Dragging to 12.9756, 77.605 should trigger a second lookup.
        moveMapTo(12.9756, 77.605);
        // Waits for that second lookup by its longitude, because the first lookup's request stays
        // the latest until the second one arrives.
        assertEquals("77.605", await(() -> server.last("setLatLong").params.get("lng").equals("77.605") ? "77.605" : null));
        useMapCentre();
        View profile = shown().getView();
        assertEquals(MG_ROAD, text(profile, R.id.update_addtext));

        ((EditText) profile.findViewById(R.id.edit_emailid)).setText("");
        // With the email emptied, the save is refused on the client.
        click(R.id.edit_save_btn);
        assertEquals("Invalid email id.", ShadowToast.getTextOfLatestToast());
        // No save request may have reached the server.
        assertNull(server.last("customerAddress"));
        ((EditText) profile.findViewById(R.id.edit_emailid)).setText("asha@mail.example");
        // The save now goes out, because the email is filled in again.
        click(R.id.edit_save_btn);
        BackendServer.Request saved = await(() -> server.last("customerAddress"));
        assertEquals("OP21", saved.params.get("apiopid"));
        assertEquals("C1001", saved.params.get("cid"));
        assertEquals(MG_ROAD, saved.params.get("address"));
        assertEquals("asha@mail.example", saved.params.get("email"));
        // The saved position is the dragged centre (12.9756), not the fix (12.96), so the drag
        // replaced the position the save uses.
        assertEquals("12.9756", saved.params.get("lat"));
        assertEquals("77.605", saved.params.get("lng"));
        // The success toast is read only once home is shown, so the toast after navigation is the
        // one checked.
        assertEquals("Address updated successfully", await(() -> shown() instanceof HomeFragment ? ShadowToast.getTextOfLatestToast() : null));
        // The confirmed address is also kept in the customer_addr preference.
        assertEquals(MG_ROAD, GenericSharedPrefsUtil.getPreference(main, "customer_addr", ""));
    }

    @Test
    public void aProfileSaveTheServerDoesNotAnswerSaysSoAndStays() throws Exception {
        main = signIn("9000000001");
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        ((EditText) shown().getView().findViewById(R.id.edit_emailid)).setText("asha.rao@mail.example");
        // With the server stopped, the save gets no answer.
        server.stop();
        click(R.id.edit_save_btn);
        // Waits for a toast, since none may exist yet when the await starts.
        assertEquals("Internal server error.", await(ShadowToast::getTextOfLatestToast));
        assertTrue(shown() instanceof ProfileUpdateFragment);
        // The email preference keeps its old value, so nothing is stored locally for a save that
        // failed.
        assertEquals("asha@mail.example", GenericSharedPrefsUtil.getPreference(main, "email", ""));
        // The field is set again because later steps read it.
        server = BackendServer.start();
    }

    @Test
    public void editProfileSavesNameAndEmailAndANewPictureShowsInTheHeader() throws Exception {
        main = signIn("9000000001");
        // The options menu opens the edit profile screen.
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        View edit = shown().getView();
        assertTrue(shown() instanceof EditProfileFragment);
        assertEquals("Asha Rao", text(edit, R.id.edit_name));
        assertEquals("asha@mail.example", text(edit, R.id.edit_emailid));
        // Opening the screen requests the current picture; its img param is Base64 of the image's
        // file name.
        assertEquals("C1001.png", decoded(await(() -> server.last("custimage")).params.get("img")));

        ((EditText) edit.findViewById(R.id.edit_name)).setText("");
        ((EditText) edit.findViewById(R.id.edit_emailid)).setText("asha.rao@mail.example");
        // With the name emptied, the save is refused and no update request is sent.
        click(R.id.edit_save_btn);
        assertEquals("Fields Cannot be Empty", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("updateProfileNetmon"));
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Asha R Rao");
        click(R.id.edit_save_btn);
        // With the name filled in again, the update request goes out.
        BackendServer.Request saved = await(() -> server.last("updateProfileNetmon"));
        assertEquals("C1001", saved.params.get("custid"));
        assertEquals("asha.rao@mail.example", saved.params.get("email"));
        // Polls the header, since it updates only after the server answers.
        assertEquals("Asha R Rao", await(() -> text(main.findViewById(android.R.id.content), R.id.header_name_tv)
                .equals("Asha R Rao") ? "Asha R Rao" : null));

        // Request code 31 is the camera answer this screen expects.
        takePhoto(R.id.edit_profile_pic, 31);
        BackendServer.Request upload = await(() -> server.last("changeProfilePicNew"));
        assertEquals("C1001", upload.params.get("cid"));
        // The pic param names a file under external storage. Its bytes must equal the uploaded
        // file part, so the upload sends the photo the app wrote there.
        File photo = new File(Environment.getExternalStorageDirectory(), upload.params.get("pic"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload.files.get("pic"));
        dialogSaying("Profile image updated.");
        // The preference holds the new image name in Base64, built from the customer id and ending
        // in .jpg.
        String stored = decoded(GenericSharedPrefsUtil.getPreference(main, "customerImgUrl", ""));
        assertTrue(stored, stored.startsWith("C1001_") && stored.endsWith(".jpg"));
        // The screen then requests the picture again under the new name.
        assertEquals(stored, await(() -> decoded(server.last("custimage").params.get("img")).equals(stored) ? stored : null));
        // A height of 60 matches the camera bitmap, so the header shows the photo that was just
        // taken.
        assertEquals(60, (int) await(() -> ((BitmapDrawable) main.profilePic_im.getDrawable()).getBitmap().getHeight() == 60 ? 60 : null));
    }

    @Test
    public void aGalleryPickWithoutAFileUploadsNothingAndEditProfileLeftBeforeItsAnswersStaysUp() throws Exception {
        main = signIn("9000000001");
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        // Request code 21 is the gallery answer. Neither an empty answer nor a file-less pick may
        // upload anything.
        pickNothingThenAPhotoWithoutAFile(R.id.edit_profile_pic, 21);
        assertTrue(shown() instanceof EditProfileFragment);
        assertNull(server.last("changeProfilePicNew"));

        ((EditText) shown().getView().findViewById(R.id.edit_name)).setText("Asha R Rao");
        // The update request still goes out, and its late answer must not break anything once the
        // screen is gone.
        leaveBeforeTheAnswer(() -> shown().getView().findViewById(R.id.edit_save_btn).performClick());
        assertEquals("Asha R Rao", server.last("updateProfileNetmon").params.get("name"));
        // Opens edit profile again for the picture step.
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        // The same check, this time for a picture upload that is left before its answer.
        leaveBeforeTheAnswer(() -> answerChooser(R.id.edit_profile_pic, 0, 31,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888))));
        assertEquals("C1001", server.last("changeProfilePicNew").params.get("cid"));
        // Popping edit profile leaves home shown.
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void theProfileScreensPictureChangesThroughItsChooserAndAGalleryPickWithoutAFileUploadsNothing() throws Exception {
        main = signIn("9000000001");
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        // Neither an empty gallery answer nor a file-less pick may upload anything.
        pickNothingThenAPhotoWithoutAFile(R.id.edit_profile_pic, 21);
        assertTrue(shown() instanceof ProfileUpdateFragment);
        assertNull(server.last("changeProfilePicNew"));
        // The camera photo is uploaded.
        takePhoto(R.id.edit_profile_pic, 31);
        assertEquals("C1001", await(() -> server.last("changeProfilePicNew")).params.get("cid"));
        dialogSaying("Profile image updated.");
        String stored = decoded(GenericSharedPrefsUtil.getPreference(main, "customerImgUrl", ""));
        assertTrue(stored, stored.startsWith("C1001_") && stored.endsWith(".jpg"));
    }

    @Test
    public void theAddressMapAndProfileLeftBeforeTheirAnswersStayUp() throws Exception {
        main = signIn("9000000001");
        // The fix that the address map's lookup uses.
        fix(12.9756, 77.605);
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        // Opens the address map, which sends its lookup for the fix.
        click(R.id.change_adress_tv);
        // Pops back to the profile screen while the map's lookup is still unanswered.
        main.getSupportFragmentManager().popBackStackImmediate(); // before the nearby operators come
        ((EditText) shown().getView().findViewById(R.id.edit_emailid)).setText("asha.rao@mail.example");
        leaveBeforeTheAnswer(() -> shown().getView().findViewById(R.id.edit_save_btn).performClick());
        // The profile save still went out with the new email.
        assertEquals("asha.rao@mail.example", server.last("customerAddress").params.get("email"));
        // The map's lookup went out with the fix, even though the map was left before its answer.
        assertEquals("12.9756", server.last("setLatLong").params.get("lat"));
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void onAWifiOnlyTabletWithOnlyFineLocationTheAddressMapLooksUpOperatorsAtTheFix() throws Exception {
        // Revokes coarse location before sign-in, leaving only fine location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Switches the device to Wi-Fi only, through a helper of the base class.
        wifiOnly();
        main = signIn("9000000001");
        fix(12.96, 77.59);
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        click(R.id.change_adress_tv);
        // The lookup still uses the fix with only fine location on a Wi-Fi only device.
        assertEquals("12.96", await(() -> server.last("setLatLong")).params.get("lat"));
    }

    @Test
    public void theAddressMapRestoredWithoutLocationSetsItselfUpOnceLocationIsGranted() throws Exception {
        main = signIn("9000000001");
        fix(12.96, 77.59);
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        click(R.id.change_adress_tv);
        await(() -> server.last("setLatLong"));
        // location turned off in the settings; the app comes back restored on the map
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Recreating builds a new activity that restores the map screen without location
        // permission.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated instance is read from the static field, because the old reference no
        // longer shows the screen.
        main = MainActivity.activtiy;
        assertTrue(shown() instanceof UpdateAddressFragment);
        // Counts the lookups so far, so the await below can tell a new lookup from the earlier
        // one.
        long lookups = server.requests().stream().filter(r -> r.endpoint.equals("setLatLong")).count();
        // The permission request the restored screen made.
        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivers the grant through the activity, as the system would after the prompt.
        main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A lookup beyond the count, at the fix, shows the map set itself up once permission came
        // back.
        assertEquals("12.96", await(() -> server.requests().stream().filter(r -> r.endpoint.equals("setLatLong")).count() > lookups
                ? server.last("setLatLong") : null).params.get("lat"));
    }

    @Test
    public void anAddressChangeIsRequestedWithThePickedAddressAndProofThenFoundPending() throws Exception {
        main = signIn("9000000001");
        fix(12.9756, 77.605);
        // The options menu opens the edit profile screen.
        shadowOf(main).clickMenuItem(R.id.action_edit_profile);
        // From edit profile, the address link opens the change request screen, not the profile
        // map.
        View request = click(R.id.change_adress_tv);
        assertTrue(shown() instanceof AddressChangeRequestFragment);
        // The button stays disabled until the pending-request check, asserted next, has answered.
        await(() -> request.findViewById(R.id.enter_addr_label).isEnabled());
        assertEquals("C1001", server.last("checkForAnyPendingAddressRequest").params.get("cid"));
        // Opens the map that picks the new address.
        click(R.id.enter_addr_label);
        assertTrue(shown() instanceof ChangeAddressMap);
        // Confirming the map centre returns to the request screen with the picked address filled
        // in.
        useMapCentre();
        View back = shown().getView();
        assertEquals(MG_ROAD, text(back, R.id.change_of_addre_et));
        // Waits until the proof button is enabled before using the chooser.
        await(() -> back.findViewById(R.id.add_adr_proof_tv).isEnabled());

        // Proof uses request code 1 for the gallery. A pick with no file attaches nothing, so the
        // submit below is refused with a toast.
        pickNothingThenAPhotoWithoutAFile(R.id.add_adr_proof_tv, 1);
        click(R.id.submit_change_of_addr_doc);
        assertEquals("Please attach your address proof.", ShadowToast.getTextOfLatestToast());
        // Proof uses request code 2 for the camera; a photo taken this way attaches.
        takePhoto(R.id.add_adr_proof_tv, 2);
        // The submit now goes out, since proof is attached.
        click(R.id.submit_change_of_addr_doc);
        BackendServer.Request sent = await(() -> server.last("changeAddress"));
        assertEquals("C1001", sent.params.get("custid"));
        assertEquals("OP21", sent.params.get("opid"));
        assertEquals(MG_ROAD, sent.params.get("address"));
        assertEquals("12.9756", sent.params.get("lat"));
        assertEquals("77.605", sent.params.get("lng"));
        assertEquals("560001", sent.params.get("pincode"));
        assertEquals("Asha Rao", sent.params.get("custname"));
        // The proof file part must not be empty.
        assertTrue(sent.files.get("addrproof").length > 0);
        // The no_tv button closes the success dialog and returns to edit profile.
        dialogSaying("Address sent for verification").findViewById(R.id.no_tv).performClick();
        assertTrue(shown() instanceof EditProfileFragment);

        // Opening the request screen again sends the pending-request check.
        shown().getView().findViewById(R.id.change_adress_tv).performClick();
        // Recreating while that check is unanswered makes the restored screen ask again.
        main.recreate(); // turned while the screen asks whether a request waits
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated instance is read from the static field, because the old reference no
        // longer shows the screen.
        main = MainActivity.activtiy;
        // The answer reports the earlier request as still pending.
        dialogSaying("Your earlier address change request is still waiting for approval.");
        // The address entry stays disabled while a request is pending.
        assertFalse(shown().getView().findViewById(R.id.enter_addr_label).isEnabled());
    }

    /** Signs 9000000009 in for a new connection and opens the plans from the address screen's map. */
    private DataPlansFragment plansFromTheMap() throws Exception {
        // Opens the login screen through a base-class helper.
        LoginActivity login = openLogin();
        // The new-connection link leads to the unregistered user login.
        login.findViewById(R.id.newconn_tv).performClick();
        // Gets the activity the login screen started, through a base-class helper.
        UnregisteredUserLoginActivity unregistered = next(login, UnregisteredUserLoginActivity.class);
        ((EditText) unregistered.findViewById(R.id.et_mobile_number_unreg)).setText("9000000009");
        // Signs the number in as an unregistered user.
        unregistered.findViewById(R.id.login_unreg).performClick();
        // Gets the MainActivity the unregistered login started.
        main = next(unregistered, MainActivity.class);
        // The fix the address map's lookup and the plans' latitude come from.
        fix(12.9756, 77.605);
        // Opens the profile update screen from the dialog shown after sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        // Opens the address map.
        click(R.id.change_adress_tv);
        // Waits for the map's lookup before leaving it, so the plans screen gets its position.
        await(() -> server.last("setLatLong"));
        // This button on the map opens the plans screen; the cast fails if another screen is
        // shown.
        click(R.id.login_as_registered_customer);
        // The plans screen now shown.
        return (DataPlansFragment) shown();
    }

    /** The second home plan's row, once the plans are listed. */
    private View homePlan() throws Exception {
        // Waits for the home tab to list both plans.
        RecyclerView home = tab(plansFromTheMap(), ResidentialPlansFragment.class);
        // The list must hold both plans before a row is read.
        await(() -> home.getAdapter().getItemCount() == 2);
        // Idles so the list lays out its rows. Before layout, findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the second home plan.
        return home.findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void aPlanPickedFromTheMapLeadsToANewConnectionRequest() throws Exception {
        // Signs in as a new-connection user and opens the plans.
        DataPlansFragment plans = plansFromTheMap();
        // The plans screen receives the map's latitude as its lati argument.
        assertEquals("12.9756", plans.getArguments().getString("lati"));
        RecyclerView home = tab(plans, ResidentialPlansFragment.class);
        RecyclerView business = tab(plans, NonResidentialPlans.class);
        assertEquals(2, (int) await(() -> home.getAdapter().getItemCount()));
        assertEquals(2, (int) await(() -> business.getAdapter().getItemCount()));
        // Idles so both lists lay out their rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first business row's plan name.
        assertEquals("Business 200 Mbps", text(business.findViewHolderForAdapterPosition(0).itemView, R.id.data_plan));
        View plan = home.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Home 100 Mbps", text(plan, R.id.data_plan));
        assertEquals("500 GB", text(plan, R.id.data_plan_data));
        // Tapping a plan opens the new-connection screen for it.
        plan.performClick();

        assertTrue(shown() instanceof NewConnection);
        // The screen asks the server about connections for this mobile number.
        assertEquals("9000000009", await(() -> server.last("noofconnection")).params.get("mobile"));
        // Waits until the screen knows its request status, so the tap below is judged against a
        // known status.
        await(() -> ReflectionHelpers.getField(shown(), "requestStatus"));
        // Confirming the map centre sends the new-connection request.
        useMapCentre();
        // The request carries the map position, the confirmed address and the picked plan.
        BackendServer.Request sent = await(() -> server.last("newconn"));
        assertEquals("Ravi", sent.params.get("fname"));
        assertEquals("Kumar", sent.params.get("lname"));
        assertEquals("9000000009", sent.params.get("mobile"));
        assertEquals("ravi@mail.example", sent.params.get("email"));
        assertEquals("12.9756", sent.params.get("lat"));
        assertEquals("77.605", sent.params.get("lng"));
        assertEquals(MG_ROAD, sent.params.get("addr"));
        assertEquals("Home 100 Mbps", sent.params.get("planname"));
        assertEquals("Residential", sent.params.get("plantype"));
        assertEquals("560001", sent.params.get("pincode"));
        // Closes the success dialog.
        dialogSaying("Request successfully sent!!").findViewById(R.id.no_tv).performClick();

        // After a successful send the status becomes "Request already made".
        await(() -> "Request already made".equals(ReflectionHelpers.getField(shown(), "requestStatus")));
        click(R.id.btn_new_conn);
        // A second tap now shows that dialog instead of sending another request.
        dialogSaying("Request already made");
    }

    @Test
    public void aNewConnectionOnAWifiOnlyTabletWithApproximateLocationSetsItsMapUpAgainOncePreciseIsGranted() throws Exception {
        // Opens the plans on a signed-in new connection and takes the second home row.
        View plan = homePlan();
        // Revokes fine location, so only approximate location remains.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Switches the device to Wi-Fi only.
        wifiOnly();
        // Stops the server, so the connectivity toast appears.
        server.stop();
        plan.performClick();

        // Polls for a toast with this exact text among those shown.
        assertTrue(await(() -> ShadowToast.showedToast("Please check your internet connection")));
        GoogleMap map = ReflectionHelpers.getField(shown(), "googleMap");
        // The camera still centres on the fix, even without precise location or a server.
        assertEquals(12.9756, map.getCameraPosition().target.latitude, 1e-9);
        // The field is set again, so the lookup after the grant has a server to reach.
        server = BackendServer.start();
        // Grants fine location back to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission request the screen made.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The screen asked for fine location only.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Delivers the grant through the activity, as the system would after the prompt.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the map sets itself up again and looks up operators at the fix.
        assertEquals("12.9756", await(() -> server.last("setLatLong")).params.get("lat"));
    }

    @Test
    public void aTypedAddressMovesTheNewConnectionMapWhoseOperatorsOpenAndAOneLineAddressSendsItsPincode() throws Exception {
        // Opens the new-connection screen for the second home plan.
        homePlan().performClick();
        NewConnection screen = (NewConnection) shown();
        GoogleMap map = ReflectionHelpers.getField(screen, "googleMap");
        // A typed address is geocoded through the server's json endpoint and moves the map to its
        // result, here lat 12.308 and lng 76.653.
        screen.getLatLngOfTheLocation("Lake View, Mysuru");
        assertEquals("Lake View, Mysuru", await(() -> server.last("json")).params.get("address"));
        // Polls until a lookup for the geocoded latitude arrives.
        assertEquals("12.308", await(() -> server.last("setLatLong").params.get("lat").equals("12.308") ? "12.308" : null));
        // The camera is now at the geocoded longitude.
        assertEquals(76.653, map.getCameraPosition().target.longitude, 1e-9);
        // An address the geocoder cannot find shows a toast.
        screen.getLatLngOfTheLocation("Nowhere Lane");
        assertTrue(await(() -> ShadowToast.showedToast("No address found")));

        // two drags before either answer arrives
        moveMapTo(12.9756, 77.605);
        moveMapTo(12.308, 76.653);
        // Reads the markers the map holds.
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // Markers from both answers remain, since a later answer does not clear the earlier one's
        // marker.
        await(() -> markers.size() == 2);
        // The listener the screen set on the map for marker taps.
        GoogleMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "markerClickListener");
        List<String> opened = new ArrayList<>();
        // Iterates a copy, because tapping can change the map's marker list.
        for (Marker marker : new ArrayList<>(markers)) {
            tap.onMarkerClick(marker);
            // Each tap opens a dialog naming that marker's operator.
            opened.add(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.optr_details_name));
        }
        // Sorted, because the answers may arrive in either order.
        Collections.sort(opened);
        // Both expected operators were opened.
        assertEquals(Arrays.asList("City Net", "Fibre Link"), opened);

        // Drags to a point whose address comes back as one line with no commas.
        moveMapTo(13.1367, 78.1292);
        // Waits until the screen knows its request status.
        await(() -> ReflectionHelpers.getField(screen, "requestStatus"));
        // Opens the address confirm dialog.
        click(R.id.btn_new_conn);
        // Polls until the address confirm dialog is shown.
        AlertDialog confirm = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.address_et) != null
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // The one-line address the map centre turned into.
        assertEquals("Clock Tower Road Kolar 563101", ((EditText) confirm.findViewById(R.id.address_et)).getText().toString());
        // Confirming sends the new-connection request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pincode is still taken from the trailing number of that one-line address.
        assertEquals("563101", await(() -> server.last("newconn")).params.get("pincode"));
    }
}
