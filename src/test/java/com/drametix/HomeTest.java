/*
 * Robolectric tests of the home screen after sign-in: the content it loads from the backend, each
 * tile's screen and the way back, the address confirmation dialog shown after sign-in, and the
 * no-internet dialog. shown() idles the main looper before reading content_frame so pending
 * transactions and posted results are applied first.
 */
package com.drametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daimajia.slider.library.SliderLayout;
import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fragment.CheckDataUsageFragment;
import com.drametix.fragment.HomeFragment;
import com.drametix.fragment.MyConnectionsFragment;
import com.drametix.fragment.PaymentDetailsConfirmationFragment;
import com.drametix.fragment.ProfileUpdateFragment;
import com.drametix.fragment.RaiseNewTicketsFragment;
import com.drametix.fragment.UploadPendingDocsFragment;
import com.drametix.util.GenericSharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends BackendTestBase {

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void homeShowsTheServersAdsTheBannerAndTheTiles() throws Exception {
        MainActivity main = signIn("9000000001");
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Home", main.toolbar.getTitle().toString());
        // Home asks checkOprtrblock with the operator id as "apiopid".
        assertEquals("OP21", await(() -> server.last("checkOprtrblock")).params.get("apiopid"));
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // await waits until the slider has a current slide, which must be the first ad the backend
        // returns.
        assertEquals("https://www.provider.example/images/ads/fibre.png", await(() -> slider.getCurrentSlider()).getUrl());
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.viewflipper)).getChildCount());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainActivity main = signIn("9000000001");
        // tiles and screens are parallel arrays: tile i must open screens[i], so both must keep
        // the same order and length.
        int[] tiles = {R.id.home_upload_doc, R.id.home_raise_ticket, R.id.home_check_data_usage,
                R.id.home_my_connections, R.id.home_feedback, R.id.home_payment};
        Class<?>[] screens = {UploadPendingDocsFragment.class, RaiseNewTicketsFragment.class, CheckDataUsageFragment.class,
                MyConnectionsFragment.class, RecyclerChatActivity.class, PaymentDetailsConfirmationFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            shown(main).getView().findViewById(tiles[i]).performClick();
            assertEquals(screens[i], shown(main).getClass());
            // Waits until no ProgressDialog is showing, so the screen's own requests are answered
            // before it is popped.
            await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            main.getSupportFragmentManager().popBackStackImmediate();
            // Each pop must return to home before the next tile is tapped.
            assertTrue(shown(main) instanceof HomeFragment);
        }
    }

    @Test
    public void confirmingTheAddressStoresItSoTheDialogIsNotShownAgain() throws Exception {
        MainActivity main = signIn("9000000001");
        // Right after sign-in the latest dialog is the address confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("12 MG Road, Bengaluru 560001", ((TextView) dialog.findViewById(R.id.addresstext)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // Confirming sends checkAddress with "confirm", then the "addressUpdate" preference
        // becomes "true"; await returns "true" only once it is stored.
        assertEquals("confirm", await(() -> server.last("checkAddress")).params.get("confirm"));
        assertEquals("true", await(() -> GenericSharedPrefsUtil.getPreference(main, "addressUpdate", "").equals("true")
                ? "true" : null));
        // Counting shown dialogs before a fresh MainActivity proves it opens no new address
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateInTheAddressDialogOpensTheProfileUpdate() throws Exception {
        MainActivity main = signIn("9000000001");
        // The dialog's setAlert1 button leads to the profile update screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.setAlert1).performClick();
        assertTrue(shown(main) instanceof ProfileUpdateFragment);
    }

    @Test
    public void offlineTheHomeScreenSaysNoInternet() throws Exception {
        signIn("9000000001");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A new MainActivity runs its connectivity check on start, which shows the offline dialog.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        assertEquals("Please check your internet Connection.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the dialog's positive button finishes the activity.
        assertTrue(main.isFinishing());
    }
}
