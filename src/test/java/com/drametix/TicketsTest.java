/*
 * Runs the ticket screens end to end through MainActivity against the backend from
 * BackendTestBase, checking both what the screens show and the request parameters the server got,
 * read through server.last. The helpers build on one another. shown idles the looper and returns
 * the fragment in content_frame. openRaiseTicket, pickSubject and raise go from the home tile to a
 * submitted ticket. row and reused build list rows directly from the adapter. As the assertions
 * show, the sign-in mobiles 9000000001, 9000000002 and 9000000004 belong to customers C1001, C1002
 * and C1004.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.dialogFragments.CloseTicketDialogFragment;
import com.drametix.dialogFragments.ComplaintExistsDialogFragment;
import com.drametix.fragment.CustomDialogFragment;
import com.drametix.fragment.RaiseNewTicketsFragment;
import com.drametix.fragment.RateEngineerDialog;
import com.drametix.fragment.TicketsStatusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class TicketsTest extends BackendTestBase {

    /**
     * Idling first commits pending fragment transactions; reading content_frame without it could
     * return the previous screen.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The newest dialog fragment the screens showed (they all use the tag "fragment_alert"). */
    private static <D extends DialogFragment> D dialog(MainActivity main, Class<D> type) throws Exception {
        // All the dialogs share one tag, so only the newest is found under it. The supplier
        // returns null until that newest one is of the requested class, and the result is then
        // cast to it.
        return type.cast(await(() -> type.isInstance(main.getSupportFragmentManager().findFragmentByTag("fragment_alert"))
                ? main.getSupportFragmentManager().findFragmentByTag("fragment_alert") : null));
    }

    private static void click(DialogFragment dialog, int id) {
        // The idle after the click lets the handler's follow-up work, such as showing the next
        // dialog, finish before the caller looks for it.
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home tile "Raise ticket". */
    private static RaiseNewTicketsFragment openRaiseTicket(MainActivity main) {
        // Requires the home fragment to be showing, since the tile is looked up in it.
        shown(main).getView().findViewById(R.id.home_raise_ticket).performClick();
        return (RaiseNewTicketsFragment) shown(main);
    }

    /** Types into the subject box and taps the one suggestion it offers. */
    private static void pickSubject(RaiseNewTicketsFragment raise, String typed, String expected) throws Exception {
        AutoCompleteTextView subject = (AutoCompleteTextView) raise.getView().findViewById(R.id.searchView);
        // The adapter is set only once the subjects have loaded. After typing, the await waits
        // until filtering leaves exactly one match, so typing "Slo" must narrow the list to "Slow
        // speed".
        await(() -> subject.getAdapter() != null);
        subject.setText(typed);
        await(() -> subject.getAdapter().getCount() == 1);
        assertEquals(expected, subject.getAdapter().getItem(0));
        subject.showDropDown(); // Robolectric's window has no focus, so the filter does not open it
        shadowOf(Looper.getMainLooper()).idle();
        // Committing completion 0 selects the first suggestion as a keyboard would, which sets the
        // subject the screen checks on submit.
        subject.onCommitCompletion(new CompletionInfo(0, 0, null));
    }

    /** Raises a ticket through the screen and returns the ticket list it goes on to. */
    private static TicketsStatusFragment raise(MainActivity main, String typed, String subject, String comment) throws Exception {
        RaiseNewTicketsFragment raise = openRaiseTicket(main);
        pickSubject(raise, typed, subject);
        ((EditText) raise.getView().findViewById(R.id.comment_et)).setText(comment);
        raise.getView().findViewById(R.id.submit_ll).performClick();
        // Submitting is asynchronous; the supplier returns null until the ticket list replaces the
        // raise screen.
        return (TicketsStatusFragment) await(() -> shown(main) instanceof TicketsStatusFragment ? shown(main) : null);
    }

    /** The list's row at the position, as its adapter makes it, once the list holds count rows. */
    private static View row(TicketsStatusFragment list, int count, int position) throws Exception {
        ListView rows = (ListView) list.getView().findViewById(R.id.ticket_status_listview);
        // Waits until the adapter holds exactly count rows, so a row is never taken from a list
        // that is still loading.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count));
        // A null convertView makes the adapter inflate a fresh row.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** The row at the position made from an old row view, as the list reuses rows when it scrolls. */
    private static View reused(TicketsStatusFragment list, int position, View old) {
        ListView rows = (ListView) list.getView().findViewById(R.id.ticket_status_listview);
        // Passing a view made for another position takes the adapter's reuse path. Any view state
        // the adapter sets for one ticket and does not reset would then show up on the other
        // ticket.
        return rows.getAdapter().getView(position, old, rows);
    }

    /** True once a dialog on screen shows the message. */
    private static boolean dialogSays(String message) throws Exception {
        return await(() -> {
            // Looks through every shown dialog, not just the newest, because several may be
            // stacked. A match must still be showing and have a description view with exactly this
            // text.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View desc = d.findViewById(R.id.dialog_desc_text);
                if (d.isShowing() && desc != null && message.equals(((TextView) desc).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void raisingATicketWithNonePendingListsItFirst() throws Exception {
        MainActivity main = signIn("9000000001");
        TicketsStatusFragment list = raise(main, "Slo", "Slow speed", "Speed drops every evening");
        // Raising first checks maintenance for operator OP21, then checks for a pending ticket for
        // C1001.
        assertEquals("OP21", server.last("maintenance").params.get("optrid"));
        assertEquals("C1001", server.last("checkpendingticketNewLatest").params.get("userid"));
        Map<String, String> sent = server.last("raiseTicket").params;
        // Joining the fields in a fixed order compares all seven parameters in one assertion:
        // opid, name, sub, mobile, comment, address and operid.
        assertEquals("C1001 Asha Rao Slow speed 9000000001 Speed drops every evening 12 MG Road, Bengaluru 560001 OP21",
                String.join(" ", sent.get("opid"), sent.get("name"), sent.get("sub"), sent.get("mobile"),
                        sent.get("comment"), sent.get("address"), sent.get("operid")));
        assertEquals("Your complaint has been raised.", ShadowToast.getTextOfLatestToast());
        // The new ticket 5003 comes first of the two rows, and the existing installation ticket
        // second.
        View first = row(list, 2, 0);
        assertEquals("Slow speed 5003", text(first, R.id.tkt_style_value) + " " + text(first, R.id.tkt_id_value));
        assertEquals(View.GONE, first.findViewById(R.id.reraise_ticket).getVisibility());
        assertEquals("new connection installation", text(row(list, 2, 1), R.id.tkt_style_value));

        // closing it from the list, and going back before its status has come
        first.findViewById(R.id.tkt_close_btn).performClick();
        dialog(main, CloseTicketDialogFragment.class).getDialog().findViewById(R.id.yes_tv).performClick();
        // Going back right after confirming the close leaves no time for the close to finish.
        // Reopening the raise screen then still reports 5003 as pending.
        main.onBackPressed();
        openRaiseTicket(main);
        assertEquals("5003", ((TextView) dialog(main, ComplaintExistsDialogFragment.class).getDialog().findViewById(R.id.dlg_id)).getText().toString());
    }

    @Test
    public void aPendingTicketIsClosedWithARatingAndANewOneCanBeRaised() throws Exception {
        MainActivity main = signIn("9000000002", 0);
        RaiseNewTicketsFragment raise = openRaiseTicket(main);
        ComplaintExistsDialogFragment exists = dialog(main, ComplaintExistsDialogFragment.class);
        assertEquals("5002", ((TextView) exists.getDialog().findViewById(R.id.dlg_id)).getText().toString());
        // Submit stays disabled while the pending-ticket dialog is up.
        assertFalse(raise.getView().findViewById(R.id.submit_ll).isEnabled());
        click(exists, R.id.close_ticketjd);
        click(dialog(main, CloseTicketDialogFragment.class), R.id.yes_tv);
        RateEngineerDialog rate = dialog(main, RateEngineerDialog.class);
        ((RatingBar) rate.getDialog().findViewById(R.id.rating)).setRating(4);
        click(rate, R.id.yes_tv);
        Map<String, String> sent = await(() -> server.last("closeticket")).params;
        assertEquals("C1002 5002 4.0 yes", String.join(" ", sent.get("custid"), sent.get("ticketid"), sent.get("engr_rating"), sent.get("status")));
        assertTrue(dialogSays("The ticket has been closed."));
        // Once the close is done, submit becomes enabled again and subjects are requested again
        // with the customer id as param.
        assertTrue(await(() -> raise.getView().findViewById(R.id.submit_ll).isEnabled()));
        assertEquals("C1002", await(() -> server.last("subject")).params.get("param"));
    }

    @Test
    public void closingOneOfSeveralPendingTicketsClosesThatTicket() throws Exception {
        MainActivity main = signIn("9000000004");
        openRaiseTicket(main);
        // This customer has several pending tickets, each shown in its own
        // ComplaintExistsDialogFragment. Looking up by tag would find only the newest, so this
        // searches all fragments for the one whose ticketId argument is 4902.
        DialogFragment second = await(() -> (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ComplaintExistsDialogFragment && "4902".equals(f.getArguments().getString("ticketId")))
                .findFirst().orElse(null));
        click(second, R.id.dlg_close_ticket_btn);
        click(dialog(main, CloseTicketDialogFragment.class), R.id.yes_tv);
        Map<String, String> sent = await(() -> server.last("closeticket")).params;
        // Closing through this dialog sends engr_rating "1" with no rating step before it.
        assertEquals("C1004 4902 1 yes", String.join(" ", sent.get("custid"), sent.get("ticketid"), sent.get("engr_rating"), sent.get("status")));
        assertTrue(dialogSays("The ticket has been closed."));
    }

    @Test
    public void theTicketListOffersReraiseOnlyOnTheJobDoneTicket() throws Exception {
        signIn("9000000004");
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, // a ticket push tapped
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menuFragment", "favoritesMenuItem")).setup().get();
        TicketsStatusFragment list = (TicketsStatusFragment) shown(opened);
        // Of this customer's three rows, the third is job-done ticket 4901, the only one that
        // shows re-raise.
        View jobDone = row(list, 3, 2);
        assertEquals("4901 " + View.VISIBLE, text(jobDone, R.id.tkt_id_value) + " " + jobDone.findViewById(R.id.reraise_ticket).getVisibility());
        // Reusing the job-done row's view for row 1 must hide re-raise again.
        assertEquals(View.GONE, reused(list, 1, jobDone).findViewById(R.id.reraise_ticket).getVisibility());
    }

    @Test
    public void theTicketListDialsOpensPhotoAndChatAndClosesATicket() throws Exception {
        MainActivity main = signIn("9000000001");
        TicketsStatusFragment list = raise(main, "Bil", "Billing issue", "Charged twice");
        // With CALL_PHONE granted, the call actions start ACTION_CALL intents that started(main)
        // can read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The toolbar call item dials the operator's number.
        shadowOf(main).clickMenuItem(R.id.action_call);
        assertEquals("tel:08022220000", started(main).getDataString());
        View installation = row(list, 2, 1);
        installation.findViewById(R.id.call_engineer).performClick();
        Intent call = started(main);
        assertEquals(Intent.ACTION_CALL + " tel:9200000011", call.getAction() + " " + call.getDataString());
        installation.findViewById(R.id.imageView).performClick();
        assertEquals("https://www.provider.example/images/engineers/E11.jpeg",
                dialog(main, CustomDialogFragment.class).getArguments().getString("image"));

        // Closing ticket 5003 from the list first asks the server for its status, then sends the
        // close with engr_rating "5".
        row(list, 2, 0).findViewById(R.id.tkt_close_btn).performClick();
        click(dialog(main, CloseTicketDialogFragment.class), R.id.yes_tv);
        assertEquals("5003", await(() -> server.last("getParticularTicketStatus")).params.get("ticketid"));
        assertEquals("5", await(() -> server.last("closeticket")).params.get("engr_rating"));
        assertTrue(dialogSays("Complaint closed."));
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getView(), "mListener")).onRefresh();
        // The supplier returns null until row 0 shows "Resolved", so this waits for the refreshed
        // data.
        assertEquals("Resolved", await(() -> text(row(list, 2, 0), R.id.tkt_status_value).equals("Resolved") ? "Resolved" : null));
        // Builds the still-open installation row from the resolved row's view. State carried over
        // from the resolved row would show here as disabled call controls or a close label in
        // #DAE9F1.
        View reusedInstallation = reused(list, 1, row(list, 2, 0));
        assertTrue(reusedInstallation.findViewById(R.id.call_engineer).isEnabled() && reusedInstallation.findViewById(R.id.phone_label).isEnabled());
        assertNotEquals(Color.parseColor("#DAE9F1"), ((TextView) reusedInstallation.findViewById(R.id.tkt_close_btn)).getCurrentTextColor());

        // The chat icon on the installation row opens the chat fragment with that ticket's id,
        // 5001, as an argument.
        row(list, 2, 1).findViewById(R.id.imageView4).performClick();
        Fragment chat = shown(main);
        assertTrue(chat instanceof RecyclerChatActivity);
        assertEquals("5001", chat.getArguments().getString("ticketId"));
    }

    @Test
    public void submitWithTheSubjectOrTheCommentEmptySendsNothing() throws Exception {
        MainActivity main = signIn("9000000001");
        RaiseNewTicketsFragment raise = openRaiseTicket(main);
        // Waits for the subjects to load, so the first submit fails on the missing subject rather
        // than on loading.
        await(() -> ((AutoCompleteTextView) raise.getView().findViewById(R.id.searchView)).getAdapter());
        raise.getView().findViewById(R.id.submit_ll).performClick();
        assertEquals("Please choose a predefined complaint.", ShadowToast.getTextOfLatestToast());
        pickSubject(raise, "Fre", "Frequent disconnection");
        raise.getView().findViewById(R.id.submit_ll).performClick();
        assertEquals("Please describe the issue.", ShadowToast.getTextOfLatestToast());
        // server.last returns null here because neither failed submit sent a raiseTicket request.
        assertNull(server.last("raiseTicket"));
    }

    @Test
    public void anOutageOfTheOperatorIsToldAndRaisingIsBlocked() throws Exception {
        // This customer's operator reports an outage, shown in a support AlertDialog with the
        // backend's message.
        MainActivity main = signIn("9000000002", 1);
        RaiseNewTicketsFragment raise = openRaiseTicket(main);
        Dialog down = await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Error Pinging OP34: fibre cut on Ring Road, Mysuru",
                ((TextView) down.findViewById(android.R.id.message)).getText().toString());
        assertFalse(raise.getView().findViewById(R.id.submit_ll).isEnabled());
        // No pending-ticket check was made, so raising is stopped before that request.
        assertNull(server.last("checkpendingticketNewLatest"));
    }
}
