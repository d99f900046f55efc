/*
 * Runs the bill-and-pay flow from the home screen's Payment tile through the payment gateway
 * activity and into the payment history. pay() clicks through the app's pay screens and takes the
 * intent MainActivity started for result. It runs PayActivity on that intent and hands its result
 * back with receiveResult, as the system would. PayActivity.answerPaidForTest sets whether the
 * gateway reports a payment. Tests that need a success set it to true, and the @After step sets it
 * back to false. Server requests are checked through server.last, and dialogs are found by their
 * title text.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.drametix.activity.MainActivity;
import com.drametix.fragment.AtomPayment;
import com.drametix.fragment.PaymentDetailsConfirmationFragment;
import com.drametix.fragment.PaymentHistoryDetailFragment;
import com.drametix.fragment.PaymentHistoryFragment;
import com.drametix.stubs.server.BackendServer;
import com.drametix.util.HashGeneratorUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Locale;

public class PaymentTest extends BackendTestBase {

    @After
    public void gatewayUnpaidAgain() {
        // Puts the gateway back to unpaid after every test, so a paid answer set in one test does
        // not reach another.
        PayActivity.answerPaidForTest(false);
    }

    private static Fragment shown(MainActivity main) {
        // Idling first lets pending fragment transactions finish, so the fragment returned is the
        // current one.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The Payment tile's bill details, once the server's bill fills them. */
    private static View openBill(MainActivity main) throws Exception {
        shown(main).getView().findViewById(R.id.home_payment).performClick();
        View bill = shown(main).getView();
        // The total stays empty until the planinfo answer fills the bill, so it is the signal to
        // wait on.
        await(() -> !text(bill, R.id.payment_details_total_amount).isEmpty());
        return bill;
    }

    /** Pay, net banking, Pay; the gateway runs as Android would start it and its result goes back. */
    private static void pay(MainActivity main) throws Exception {
        shown(main).getView().findViewById(R.id.payment_details_pay_btn).performClick();
        // Waits until the screen shown after Pay has its view.
        View atom = await(() -> ((AtomPayment) shown(main)).getView());
        ((RadioGroup) atom.findViewById(R.id.payment_options_radio_gp)).check(R.id.netbanking_option);
        atom.findViewById(R.id.pay_btn).performClick();
        // startedForResult yields null until MainActivity has started an activity for result with
        // request code 1234.
        ShadowActivity.IntentForResult gateway = await(() -> startedForResult(main, 1234));
        // setup() runs the gateway activity's lifecycle; its result code and result intent are
        // then read from its shadow.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, gateway.intent).setup().get();
        shadowOf(main).receiveResult(gateway.intent, shadowOf(payActivity).getResultCode(),
                shadowOf(payActivity).getResultIntent());
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first makes a view holder exist for the position; an off-screen row would
        // otherwise give null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog dialogTitled(String title) throws Exception {
        return await(() -> {
            // Searches every shown dialog, not only the latest, because another dialog may have
            // opened after the one wanted.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View t = d.findViewById(R.id.dialog_title_text);
                if (t != null && title.equals(((TextView) t).getText().toString())) {
                    return d;
                }
            }
            return null;
        });
    }

    @Test
    public void billDetailsShowThePlanAndTheDataUsageChoiceAsksAgain() throws Exception {
        View bill = openBill(signIn("9000000001"));
        BackendServer.Request asked = server.last("planinfo");
        assertEquals("OP21", asked.params.get("apiopid"));
        assertEquals("C1001", asked.params.get("apiuserid"));
        // The first bill is requested without data usage (0); choosing yes below requests it again
        // with 1.
        assertEquals("0", asked.params.get("apidatausage"));
        assertEquals("Home 50 Mbps", text(bill, R.id.payment_details_paln_name));
        assertEquals("499", text(bill, R.id.payment_details_plan_rate));
        assertEquals("9%", text(bill, R.id.payment_details_tax));
        assertEquals("9%", text(bill, R.id.payment_sgst_tax));
        // Two 9% taxes on 499 give 499 × 1.18 = 588.82.
        assertEquals("588.82", text(bill, R.id.payment_details_total_amount));
        assertEquals("31-01-2027", text(bill, R.id.payment_details_expiry));

        ((RadioGroup) bill.findViewById(R.id.usage_radiochecker)).check(R.id.usage_yes);
        await(() -> !text(bill, R.id.payment_details_total_amount).equals("588.82"));
        assertEquals("1", server.last("planinfo").params.get("apidatausage"));
        // With data usage the subtotal becomes 624.00, and the same 18% gives 624 × 1.18 = 736.32.
        assertEquals("624.00", text(bill, R.id.payment_subtotal));
        assertEquals("736.32", text(bill, R.id.payment_details_total_amount));
    }

    /** Waits for the header to show the date a paid renewal sets (dd-MMM-yyyy), over the one loaded at open. */
    private static String renewedExpiry(MainActivity main) throws Exception {
        // From sign-in the header already reads "Exp Date: yyyy-MM-dd"; only the renewed
        // dd-MMM-yyyy form matches two digits, a three-letter month and four digits.
        return await(() -> main.tv_planExpirationDate.getText().toString().matches("\\d\\d-\\w{3}-\\d{4}")
                ? main.tv_planExpirationDate.getText().toString() : null);
    }

    @Test
    public void paidPaymentIsSavedRenewsThePlanAndOkOpensTheHistory() throws Exception {
        PayActivity.answerPaidForTest(true);
        MainActivity main = signIn("9000000001");
        // The next expiry shown on the bill before paying is the date the renewal must set.
        String nextExpiry = text(openBill(main), R.id.payment_next_expiry);
        pay(main);
        BackendServer.Request saved = await(() -> server.last("savemobilepayment"));
        // savemobilepayment carries 24 parameters in this case.
        assertEquals(24, saved.params.size());
        assertEquals("success", saved.params.get("transstatus"));
        assertEquals("588.82", saved.params.get("cashpaid"));
        assertEquals("C1001", saved.params.get("apiuserid"));
        assertTrue(saved.params.get("traceid").startsWith("TR"));
        String shownExpiry = renewedExpiry(main);
        // Converts the header's dd-MMM-yyyy date to the bill's dd-MM-yyyy, with Locale.US for
        // English month names, so the two can be compared.
        assertEquals(nextExpiry, new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                .format(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(shownExpiry)));
        Dialog done = dialogTitled("Done!");
        assertEquals("Payment Successful.", text(done.getWindow().getDecorView(), R.id.dialog_desc_text));
        done.findViewById(R.id.no_tv).performClick();
        assertTrue(shown(main) instanceof PaymentHistoryFragment);
    }

    @Test
    public void historyGroupsThePaymentsByDateAndDownloadsTheReceipt() throws Exception {
        PayActivity.answerPaidForTest(true);
        MainActivity main = signIn("9000000001");
        openBill(main);
        pay(main);
        renewedExpiry(main);
        dialogTitled("Done!").findViewById(R.id.no_tv).performClick();
        RecyclerView dates = (RecyclerView) shown(main).getView().findViewById(R.id.recycler_view);
        // Two date groups: today's new payment, and an older date holding an earlier bill. The
        // count is awaited because the history loads after the screen opens.
        assertEquals(2, (int) await(() -> dates.getAdapter().getItemCount()));
        // Today's date in ISO yyyy-MM-dd form, as used by the group label and the receipt file
        // name.
        String today = LocalDate.now().toString();
        assertEquals("1 more bills on 2026-10-31", text(row(dates, 1), R.id.payment_date));
        assertEquals(today, text(row(dates, 0), R.id.payment_date));

        row(dates, 0).findViewById(R.id.payment_date).performClick();
        assertTrue(shown(main) instanceof PaymentHistoryDetailFragment);
        RecyclerView bills = (RecyclerView) shown(main).getView().findViewById(R.id.recycler_view);
        assertEquals(1, (int) await(() -> bills.getAdapter().getItemCount()));
        assertEquals("success", text(row(bills, 0), R.id.transStatus_id_value));
        row(bills, 0).findViewById(R.id.download_bill_iv).performClick();
        // The first tap only requests the storage permission; after it is granted, the second tap
        // downloads the receipt.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(bills, 0).findViewById(R.id.download_bill_iv).performClick();
        Dialog downloaded = dialogTitled("Success!");
        BackendServer.Request receipt = server.last("receipt");
        assertEquals("OP21", receipt.params.get("apiopid"));
        // The receipt is fetched over the secure connection.
        assertTrue(receipt.secure);
        String billNumber = text(row(bills, 0), R.id.bill_number_value);
        File pdf = new File(Environment.getExternalStorageDirectory(), "Bills/" + today + "_bill.pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF header and its plain text can be
        // searched as a string.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-") && content.contains(billNumber) && content.contains("Rs 588.82"));
        // The receipt request's id is the MD5 of the bill number without its "BILL-" prefix.
        assertEquals(HashGeneratorUtils.generateMD5(billNumber.substring("BILL-".length())), receipt.params.get("id"));

        downloaded.findViewById(R.id.yes_tv).performClick();
        Intent view = started(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        // Back from the detail screen returns to the date list, which is rebuilt; its older group
        // must still be there.
        main.onBackPressed();
        RecyclerView again = (RecyclerView) shown(main).getView().findViewById(R.id.recycler_view);
        await(() -> again.getAdapter() != null);
        assertEquals("1 more bills on 2026-10-31", text(row(again, 1), R.id.payment_date));
    }

    @Test
    public void unpaidGatewayAnswerIsRecordedAsFailedAndShown() throws Exception {
        MainActivity main = signIn("9000000001");
        openBill(main);
        pay(main);
        Dialog failure = dialogTitled("Failure!");
        assertEquals("Payment failed", text(failure.getWindow().getDecorView(), R.id.dialog_desc_text));
        assertEquals("failed", await(() -> server.last("savemobilepayment")).params.get("transstatus"));
        // After the failure dialog closes, the header keeps the expiry from sign-in and the
        // payment screen stays shown.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Exp Date: 2027-01-31", main.tv_planExpirationDate.getText().toString());
        assertTrue(shown(main) instanceof AtomPayment);
    }

    @Test
    public void operatorWhoseBillingCannotBeReachedStartsNoPayment() throws Exception {
        // Signs in the two-connection number, with 1 as the second argument; the connection used
        // belongs to operator OP34, as the database check below shows.
        MainActivity main = signIn("9000000002", 1);
        openBill(main);
        shown(main).getView().findViewById(R.id.payment_details_pay_btn).performClick();
        assertTrue(await(() -> "Internal error occurred.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("OP34", server.last("checkDataBaseConnection").params.get("opid"));
        assertTrue(shown(main) instanceof PaymentDetailsConfirmationFragment);
        // When the database check fails, no transactionId request is made at all.
        assertFalse(server.requests().stream().anyMatch(r -> r.endpoint.equals("transactionId")));
    }
}
