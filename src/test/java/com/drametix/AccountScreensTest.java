/*
 * Robolectric tests of the signed-in account screens: the data usage report and its pay button,
 * the connections of a number, and document upload from camera or gallery. Each test signs in
 * through the base class helpers, taps a home tile and uses await until the server's answer
 * reaches the views. It then checks both the texts on screen and the parameters the backend
 * recorded.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametix.activity.MainActivity;
import com.drametix.fragment.PaymentDetailsConfirmationFragment;
import com.drametix.stubs.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends BackendTestBase {

    /** Taps the home tile and returns the view of the screen it opens. */
    private static View openTile(MainActivity main, int tile) {
        // Clicking a tile queues a fragment transaction; the second call to shown runs it and
        // returns the new screen.
        shown(main).getView().findViewById(tile).performClick();
        return shown(main).getView();
    }

    private static Fragment shown(MainActivity main) {
        // Fragment transactions are committed asynchronously, so the looper is drained first, or
        // the previous fragment would be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView rows, int position) {
        // RecyclerView binds only the rows it lays out, so the row is scrolled into view and the
        // looper run before its holder is fetched; otherwise the lookup can return null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(rows.findViewHolderForAdapterPosition(position).itemView, R.id.document_name_tv);
    }

    private static View rowView(RecyclerView rows, int position, int id) {
        rowText(rows, position);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void dataUsageShowsTheReportAndItsPayButtonOpensTheBill() throws Exception {
        MainActivity main = signIn("9000000001");
        View report = openTile(main, R.id.home_check_data_usage);
        // The first field starts empty and is filled by the usage callback, so the lambda maps
        // empty to null and await keeps waiting.
        assertEquals("112.5 GB", await(() -> text(report, R.id.payment_details_customer_name).isEmpty()
                ? null : text(report, R.id.payment_details_customer_name)));
        assertEquals("0 GB", text(report, R.id.payment_details_paln_name));
        assertEquals("100 GB", text(report, R.id.payment_details_expiry));
        assertEquals("31-12-2026", text(report, R.id.payment_next_expiry));
        assertEquals("31-01-2027", text(report, R.id.payment_details_plan_rate));
        // The report request must carry the operator and customer ids of the signed-in connection.
        BackendServer.Request asked = server.last("customerDataUsageNew");
        assertEquals("OP21", asked.params.get("opid"));
        assertEquals("C1001", asked.params.get("cid"));

        report.findViewById(R.id.pay_btn_from_usage_report).performClick();
        assertTrue(shown(main) instanceof PaymentDetailsConfirmationFragment);
        // The confirmation screen asks for plan info on its own, so the test waits for that
        // request and checks that it sends the customer id as apiuserid.
        assertEquals("C1001", await(() -> server.last("planinfo")).params.get("apiuserid"));
    }

    @Test
    public void dataUsageWithNoMeterReadingYetShowsNA() throws Exception {
        // Position 1 picks the second of this number's connections on the screen shown before
        // main.
        MainActivity main = signIn("9000000002", 1);
        View report = openTile(main, R.id.home_check_data_usage);
        assertTrue(await(() -> "NA".equals(text(report, R.id.payment_details_customer_name))));
        assertEquals("NA", text(report, R.id.payment_details_paln_name));
        assertEquals("500 GB", text(report, R.id.payment_details_expiry));
    }

    @Test
    public void myConnectionsListsEveryConnectionOfTheNumber() throws Exception {
        MainActivity main = signIn("9000000002", 0);
        ListView list = (ListView) openTile(main, R.id.home_my_connections).findViewById(R.id.activity_main_menu_listview);
        assertEquals(2, (int) await(() -> list.getAdapter().getCount()));
        assertEquals("9000000002", server.last("noofInternetConnections").params.get("mobile"));
        // With a null convertView, getView inflates a fresh row for position 1 whether or not the
        // list has laid it out.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("C1003", text(second, R.id.conn_user_id));
        assertEquals("Shetty Traders", text(second, R.id.conn_userName));
        assertEquals("Fibre Link", text(second, R.id.conn_optrName));
    }

    @Test
    public void photoFromTheCameraIsUploadedAndItsRowCountsItPending() throws Exception {
        MainActivity main = signIn("9000000001");
        RecyclerView rows = (RecyclerView) openTile(main, R.id.home_upload_doc);
        assertEquals(3, (int) await(() -> rows.getAdapter().getItemCount()));
        // Each label joins the document name with its approved, pending and maximum counts on a
        // second line.
        assertEquals("Address Proof\n(Approved 1 Pending 0 Max 2)", rowText(rows, 0));
        assertEquals("Photo\n(Approved 0 Pending 0 Max 1)", rowText(rows, 2));

        // Both storage permissions are granted first so that the picker skips the runtime request
        // and goes straight to its chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rowView(rows, 2, R.id.attachment_icon_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the chooser is the camera; the lines after it check that the capture intent
        // started under request code 3.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ShadowActivity.IntentForResult camera = startedForResult(main, 3);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answer carries a small bitmap in the data extra, which is what the screen
        // attaches.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, photo);

        rowView(rows, 2, R.id.submit_proof_tv).performClick();
        BackendServer.Request upload = await(() -> server.last("uploadProofs"));
        assertEquals("photo", upload.params.get("imgtype"));
        assertEquals("C1001", upload.params.get("cid"));
        assertTrue(upload.files.get("img").length > 0);
        // The pending count becomes 1 only after the upload answer arrives, so the row is read
        // again until it shows it.
        assertEquals("Photo\n(Approved 0 Pending 1 Max 1)", await(() -> rowText(rows, 2).contains("Pending 1")
                ? rowText(rows, 2) : null));
        assertEquals("Uploaded successfully", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.dialog_desc_text));
    }

    @Test
    public void submittingWithNothingAttachedSendsNothing() throws Exception {
        MainActivity main = signIn("9000000001");
        RecyclerView rows = (RecyclerView) openTile(main, R.id.home_upload_doc);
        await(() -> rows.getAdapter().getItemCount());
        // An unchanged dialog count after the click shows that no progress or result dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        rowView(rows, 1, R.id.submit_proof_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("Id Proof\n(Approved 0 Pending 0 Max 2)", rowText(rows, 1));
    }

    @Test
    public void aPhotoThatCouldNotBeSavedOrAnEmptyGalleryPickAttachesNothing() throws Exception {
        MainActivity main = signIn("9000000001");
        RecyclerView rows = (RecyclerView) openTile(main, R.id.home_upload_doc);
        await(() -> rows.getAdapter().getItemCount());
        // Unlike the upload test, only read permission is granted, so the camera photo cannot be
        // stored and the row's selected-document area stays hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rowView(rows, 2, R.id.attachment_icon_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(startedForResult(main, 3).intent, Activity.RESULT_OK, photo);
        assertEquals(View.GONE, rowView(rows, 2, R.id.selected_doc_rl).getVisibility());

        rowView(rows, 2, R.id.attachment_icon_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the gallery, answered under request code 2 with a null data intent, as an
        // empty pick.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(main).receiveResult(startedForResult(main, 2).intent, Activity.RESULT_OK, null);
        rowView(rows, 2, R.id.submit_proof_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither attempt attached anything, so the submit click must not reach the upload
        // endpoint.
        assertNull(server.last("uploadProofs"));
    }
}
