/*
 * Robolectric tests of the licence-transfer flow: opening TransferLicenseActivity from the main
 * screen loads the distributor's key count, typing a mobile number looks the retailer up, and the
 * next button validates, confirms in a dialog and posts the transfer. Replies for each endpoint
 * are scripted with ApiServer.reply before the action that triggers them, and await polls until
 * asynchronous replies reach the UI. Helpers chain the common steps: openTransfer waits out the
 * loading dialog, findRetailer waits for the retailer card, and transferShows and confirmShows tap
 * through to an alert whose text is compared. Error codes, expired sessions and the waiting
 * screen's polling are covered too.
 */
package com.fendeno.emilocker.distributor;

import static com.fendeno.emilocker.distributor.ApiServer.await;
import static com.fendeno.emilocker.distributor.ApiServer.open;
import static com.fendeno.emilocker.distributor.ApiServer.prefs;
import static com.fendeno.emilocker.distributor.ApiServer.reply;
import static com.fendeno.emilocker.distributor.ApiServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.LoginActivity;
import com.fendeno.emilocker.distributor.activity.MainScreenActivity;
import com.fendeno.emilocker.distributor.activity.TransferLicenseActivity;
import com.fendeno.emilocker.distributor.activity.WettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import loading.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiServer.FontMetricsShadow.class)
public class TransferLicenseTest {
    /**
     * Key reply with a login_key of "50"; the confirm dialog's remaining count of 45 is this minus
     * the 5 typed as the count.
     */
    private static final String KEY = "{\"code\":200,\"key\":[{\"login_key\":\"50\"}]}";
    /**
     * Retailer with id 3; the card joins first_name and last_name as "Mere Ngata", and the
     * transfer form carries retailer_id=3.
     */
    private static final String RETAILER = "{\"code\":200,\"retailer\":[{\"id\":\"3\",\"first_name\":\"Mere\","
            + "\"last_name\":\"Ngata\",\"shop_name\":\"Ngata Mobiles\",\"address\":\"12 Queen Street\"}]}";
    private TransferLicenseActivity transfer;

    @Before
    public void logIn() throws Exception {
        ApiServer.reset();
        // The logged-in state supplies dis_id 1 and login_token t1, which appear in every recorded
        // form below.
        ApiServer.loggedIn();
    }

    /** Opens the transfer screen from the main screen's button, once its licence count has loaded. */
    private void openTransfer() throws Exception {
        MainScreenActivity main = Robolectric.setupActivity(MainScreenActivity.class);
        main.findViewById(R.id.transfer_license).performClick();
        transfer = open(main, TransferLicenseActivity.class);
        // Waiting until no LoadingDialog is showing means the key count is in place, and later
        // getLatestDialog calls won't return the loader.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    private void type(int field, String text) {
        ((EditText) transfer.findViewById(field)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Dialog dialogWith(int id) throws Exception {
        // Polling for a specific view keeps an earlier dialog, such as the loader, from being
        // mistaken for the expected one.
        await(() -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void findRetailer() throws Exception {
        reply("check_retailer", RETAILER);
        type(R.id.mobile, "9123456780");
        // Typing into the mobile field starts the lookup by itself with no button press, so the
        // test waits for the retailer layout to become visible.
        await(() -> transfer.findViewById(R.id.retailerDataLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void transferLooksUpTheRetailerConfirmsAndReturnsToTheMainScreen() throws Exception {
        reply("distributor_key", KEY);
        reply("add_key_retailer", "{\"code\":\"200\",\"message\":\"done\"}");
        openTransfer();
        findRetailer();
        View card = transfer.findViewById(R.id.confimation_dialog);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Ngata Mobiles", text(card, R.id.shopNameTextView));
        assertEquals("12 Queen Street", text(card, R.id.addressTextView));
        assertEquals("Mere Ngata", text(card, R.id.nameTextView));

        type(R.id.pin, "5");
        transfer.findViewById(R.id.retailer_next_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Asha Patel", text(confirm.getWindow().getDecorView(), R.id.disNameTextView));
        assertEquals("5", text(confirm.getWindow().getDecorView(), R.id.licenseCountTextView));
        // 50 loaded keys minus the 5 typed gives 45.
        assertEquals("Remaining license after Transfer: 45", text(confirm.getWindow().getDecorView(), R.id.allert1TextView));
        assertNotNull(((ImageView) confirm.findViewById(R.id.distributor_avater_image)).getDrawable());
        assertNotNull(((ImageView) confirm.findViewById(R.id.retailer_avater_image)).getDrawable());

        confirm.findViewById(R.id.retailer_next_button).performClick();
        assertFalse("a second tap could send the transfer again", confirm.isShowing());
        // The success dialog is found by its transfer_ok_button; tapping it leads back to the main
        // screen.
        dialogWith(R.id.transfer_ok_button).findViewById(R.id.transfer_ok_button).performClick();
        // Form order is dis_id, login_token, mobile, retailer_id, license_count; mobile is the
        // typed number and retailer_id comes from the lookup reply.
        assertEquals("dis_id=1&login_token=t1&mobile=9123456780&retailer_id=3&license_count=5", ApiServer.form("add_key_retailer"));
        started(transfer, MainScreenActivity.class);
    }

    @Test
    public void lookupShowsTheLoadingPanelUntilTheReply() throws Exception {
        reply("distributor_key", KEY);
        reply("check_retailer", RETAILER);
        openTransfer();
        type(R.id.mobile, "9123456780");
        // Right after typing, before the reply is handled, the newest dialog is the loader, and it
        // is shown non-cancelable.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoadingDialog);
        assertTrue(loader.isShowing());
        assertFalse(shadowOf(loader).isCancelable());
        // The loader's content view holds a panel whose first child is a ProgressBar and whose
        // second is the wait-text TextView.
        ViewGroup panel = (ViewGroup) ((ViewGroup) loader.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(panel.getChildAt(0) instanceof ProgressBar);
        assertEquals("Please wait…", ((TextView) panel.getChildAt(1)).getText().toString());
        // The loader closes once the check_retailer reply has been handled.
        await(() -> !loader.isShowing());
    }

    /** The message of the latest alert dialog, once one shows. */
    private static String alertMessage() throws Exception {
        return text(dialogWith(R.id.alert_message_text).getWindow().getDecorView(), R.id.alert_message_text);
    }

    private void transferShows(String message) throws Exception {
        transfer.findViewById(R.id.retailer_next_button).performClick();
        assertEquals(message, alertMessage());
    }

    private void confirmShows(String message) throws Exception {
        // Taps next on the screen, then next again inside the confirm dialog; the second tap is
        // what sends add_key_retailer.
        transfer.findViewById(R.id.retailer_next_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.retailer_next_button).performClick();
        assertEquals(message, alertMessage());
    }

    @Test
    public void emptyMobileCountOrRetailerIsRefused() throws Exception {
        reply("distributor_key", KEY);
        openTransfer();
        type(R.id.pin, "5");
        // With no retailer looked up, the invalid-mobile alert is shown even though a count is
        // typed.
        transferShows(transfer.getString(R.string.invalid_mobile));

        findRetailer();
        type(R.id.pin, "");
        // Retailer found but the count cleared gives the enter-count alert.
        transferShows(transfer.getString(R.string.enter_license_count));

        // A five-digit number leaves no matched retailer, so the check falls through to
        // retailer_not_found; none of the three cases posts a transfer.
        type(R.id.mobile, "91234");
        type(R.id.pin, "5");
        transferShows(transfer.getString(R.string.retailer_not_found));
        assertNull(ApiServer.form("add_key_retailer"));
    }

    @Test
    public void unknownRetailerShowsTheNotFoundLayoutAndForgetsTheLastOne() throws Exception {
        reply("distributor_key", KEY);
        openTransfer();
        findRetailer();
        reply("check_retailer", "{\"code\":407,\"message\":\"No retailer\"}");
        ((EditText) transfer.findViewById(R.id.mobile)).getText().replace(9, 10, "9");
        await(() -> transfer.findViewById(R.id.notFoundLayout).getVisibility() == View.VISIBLE);
        // The confirmation card stays visible, yet the transfer below is refused because the
        // earlier retailer is no longer held.
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.confimation_dialog).getVisibility());
        type(R.id.pin, "5");
        transferShows(transfer.getString(R.string.retailer_not_found));
        assertNull(ApiServer.form("add_key_retailer"));
    }

    @Test
    public void failedLookupIsShown() throws Exception {
        reply("distributor_key", KEY);
        reply("check_retailer", "{\"code\":500}");
        openTransfer();
        type(R.id.mobile, "9123456780");
        // A code outside the handled ones appears as "Unexpected value: 500".
        assertEquals("Unexpected value: 500", alertMessage());

        ApiServer.reset();
        // After reset nothing is scripted, so the lookup gets HTTP 404; a different number is
        // typed so the text actually changes and a new lookup runs.
        type(R.id.mobile, "9123456781");
        assertEquals("HTTP 404 Client Error", alertMessage());
    }

    @Test
    public void failedKeyLoadIsShownAndHoldsBackTheTransfer() throws Exception {
        reply("distributor_key", "{\"code\":500}");
        openTransfer();
        assertEquals("Unexpected value: 500", alertMessage());

        ApiServer.reset();
        // A second screen opens after reset, its key load fails with 404, and the transfer is then
        // held back with licenses_not_loaded even though a retailer is found.
        openTransfer();
        assertEquals("HTTP 404 Client Error", alertMessage());
        findRetailer();
        type(R.id.pin, "5");
        transferShows(transfer.getString(R.string.licenses_not_loaded));
    }

    @Test
    public void refusedTransferShowsTheServersMessage() throws Exception {
        reply("distributor_key", KEY);
        reply("add_key_retailer", "{\"code\":\"405\",\"message\":\"You hold only 50 licences\"}");
        openTransfer();
        findRetailer();
        // 60 exceeds the 50 loaded, yet the request still goes to the server, and its 405 message
        // is shown as sent.
        type(R.id.pin, "60");
        confirmShows("You hold only 50 licences");
        reply("add_key_retailer", "{\"code\":\"500\",\"message\":\"Try again later\"}");
        confirmShows("Try again later");
        ApiServer.reset();
        // With no reply scripted, the transfer call fails with HTTP 404 and that text is shown.
        confirmShows("HTTP 404 Client Error");
    }

    @Test
    public void expiredSessionWipesTheProfileAndGoesBackToLogin() throws Exception {
        // A 403 on the key load brings up a dialog whose delete_button clears the stored session
        // and profile.
        reply("distributor_key", "{\"code\":403,\"message\":\"expired\"}");
        openTransfer();
        dialogWith(R.id.delete_button).findViewById(R.id.delete_button).performClick();
        for (String key : new String[] {"register", "dis_name", "dis_mobile", "dis_email", "dis_address", "login_token", "dis_id", "dis_license"}) {
            // Each key must be present and empty, since a missing key would return the "?" default
            // and fail.
            assertEquals(key, "", prefs().getString(key, "?"));
        }
        started(transfer, LoginActivity.class);
    }

    @Test
    public void inactiveAccountWaitsForReactivationThenReturnsToTheMainScreen() throws Exception {
        reply("distributor_key", KEY);
        // A 401 on the lookup stores "disable" under wetting and starts WettingActivity, which
        // polls distributor_active; the scripted status of "1" there ends the wait.
        reply("check_retailer", "{\"code\":401,\"message\":\"inactive\"}");
        reply("distributor_active", "{\"code\":200,\"user\":[{\"id\":\"1\",\"status\":\"1\",\"is_deleted\":\"0\"}]}");
        openTransfer();
        type(R.id.mobile, "9123456780");
        await(() -> shadowOf(transfer).peekNextStartedActivity() != null);
        assertEquals("disable", prefs().getString("wetting", ""));
        WettingActivity waiting = open(transfer, WettingActivity.class);

        await(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        // The poll sends only dis_id and login_token.
        assertEquals("dis_id=1&login_token=t1", ApiServer.form("distributor_active"));
        started(waiting, MainScreenActivity.class);
        // Reactivation sets wetting back to "enable".
        assertEquals("enable", prefs().getString("wetting", ""));
    }

    @Test
    public void waitingOutlivesAFailedPollAndStopsPollingWhenClosed() throws Exception {
        // No distributor_active reply is scripted, so the first poll fails, and the waiting screen
        // has to stay open through it.
        ActivityController<WettingActivity> waiting = Robolectric.buildActivity(WettingActivity.class).setup();
        await(() -> ApiServer.form("distributor_active") != null);
        // The pause lets the failed reply arrive; idling then delivers it on the main thread
        // before isFinishing is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.get().isFinishing());

        waiting.pause().stop().destroy();
        ApiServer.reset();
        // After the activity is destroyed and the recorded forms are cleared, 6.5 seconds of wall
        // time pass; a poll still running would record a new form.
        Thread.sleep(6500);
        assertNull("polls go on after the screen is closed", ApiServer.form("distributor_active"));
    }
}
