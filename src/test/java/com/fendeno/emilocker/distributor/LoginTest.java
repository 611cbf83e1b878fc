/*
 * Tests the login screen against the shared mock API. Each test resets the server, chooses English
 * on the language screen and opens login from the intent that screen started. submit fills both
 * fields, ticks the terms box and clicks. The tests cover a stored login, a rejected one, local
 * validation, the info dialog and language menu, and the saved title and bar colour.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.LanguageSelectActivity;
import com.fendeno.emilocker.distributor.activity.LoginActivity;
import com.fendeno.emilocker.distributor.activity.MainScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        // Must run before the first request so that every test's RetrofitClient calls reach the
        // mock server.
        ApiServer.reset();
        // Going through the language screen sets the locale and opens login with the intent the
        // app itself builds.
        LanguageSelectActivity languages = Robolectric.setupActivity(LanguageSelectActivity.class);
        languages.findViewById(R.id.english_button).performClick();
        login = open(languages, LoginActivity.class);
    }

    private void submit(String email, String password) {
        ((EditText) login.findViewById(R.id.user_email)).setText(email);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_terms)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Reads message_text from the most recent dialog; it fails if that dialog has no such view.
     */
    private static String messageShown() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void loginStoresTheProfileAndOpensTheMainScreen() throws Exception {
        // A full user record, shaped as DistributorUserData maps it.
        reply("login_distributor", "{\"code\":200,\"message\":\"ok\",\"user\":[{\"id\":\"7\",\"first_name\":\"Asha\","
                + "\"last_name\":\"Patel\",\"mobile\":\"9876500001\",\"email\":\"asha@example.com\",\"address\":\"7 Harbour Road\","
                + "\"login_token\":\"tok\",\"login_key\":\"50\",\"status\":\"1\",\"is_deleted\":\"0\"}]}");
        submit("asha@example.com", "asha1234");
        // Peeks rather than takes the intent, so started can still find and check it next.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainScreenActivity.class);
        // The form holds the fields in parameter order, with the @ encoded as %40.
        assertEquals("email=asha%40example.com&password=asha1234", ApiServer.form("login_distributor"));
        assertEquals("Asha Patel", prefs().getString("dis_name", ""));
        assertEquals("9876500001", prefs().getString("dis_mobile", ""));
        assertEquals("asha@example.com", prefs().getString("dis_email", ""));
        assertEquals("7 Harbour Road", prefs().getString("dis_address", ""));
        assertEquals("tok", prefs().getString("login_token", ""));
        assertEquals("7", prefs().getString("dis_id", ""));
        // The reply's login_key is what ends up stored as dis_license.
        assertEquals("50", prefs().getString("dis_license", ""));
        assertEquals("register", prefs().getString("register", ""));
    }

    @Test
    public void rejectedLoginShowsTheServersMessageAndClearsTheForm() throws Exception {
        // The reply has no user array, so getUser would be null; the screen must rely on code and
        // message.
        reply("login_distributor", "{\"code\":404,\"message\":\"Wrong email or password\"}");
        submit("asha@example.com", "wrong");
        // Waits until the latest dialog holds a message_text view, not merely until any dialog
        // exists.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
        assertEquals("Wrong email or password", messageShown());
        assertEquals("", ((EditText) login.findViewById(R.id.user_email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.user_password)).getText().toString());
        // A rejected login also unticks the terms box, so the next attempt must accept the terms
        // again.
        assertFalse(((CheckBox) login.findViewById(R.id.checkbox_terms)).isChecked());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginNeedsTheTermsAndBothFields() {
        ((EditText) login.findViewById(R.id.user_email)).setText("asha@example.com");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.please_accept), messageShown());

        // An empty email with the terms ticked puts enter_email on the email field instead of
        // sending.
        submit("", "asha1234");
        assertEquals(login.getString(R.string.enter_email), ((EditText) login.findViewById(R.id.user_email)).getError().toString());
        // A null form shows that neither attempt reached the server.
        assertNull(ApiServer.form("login_distributor"));
    }

    @Test
    public void infoLinkAndLanguageMenu() {
        login.findViewById(R.id.info_link).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // information_accept must close the info dialog.
        info.findViewById(R.id.information_accept).performClick();
        assertFalse(info.isShowing());

        // The options menu item change_language must start the language screen.
        shadowOf(login).clickMenuItem(R.id.change_language);
        started(login, LanguageSelectActivity.class);
    }

    @Test
    public void savedTitleAndBarColourAreApplied() {
        // Saved before the screen is built so that its setup reads them.
        prefs().edit().putBoolean("custom_theme", true).putString("theme_title", "Asha's shop")
                .putInt("theme_color", 0xFF2E7D32).commit();
        // Built directly, not through the language screen, because only the theme is under test
        // here.
        LoginActivity themed = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull(themed.getSupportActionBar());
        assertEquals("Asha's shop", themed.getSupportActionBar().getTitle());
        // The saved colour is not 0, so applyTheme sets it on the status bar unchanged.
        assertEquals(0xFF2E7D32, themed.getWindow().getStatusBarColor());
    }
}
