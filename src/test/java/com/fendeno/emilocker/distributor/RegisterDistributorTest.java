/*
 * Robolectric tests of distributor registration, reached the way a user reaches it: a fresh
 * LoginActivity, a tap on the register link, then open to get the RegisterDistributor instance
 * that the click started. Each test scripts the register_distributor reply through
 * ApiServer.reply, fills the form, taps the register button, and checks both the form body
 * recorded for that endpoint and the resulting dialog or field error.
 */
package com.fendeno.emilocker.distributor;

import static com.fendeno.emilocker.distributor.ApiServer.await;
import static com.fendeno.emilocker.distributor.ApiServer.open;
import static com.fendeno.emilocker.distributor.ApiServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.LoginActivity;
import com.fendeno.emilocker.distributor.activity.RegisterDistributor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterDistributorTest {
    private RegisterDistributor register;

    @Before
    public void openFromLogin() throws Exception {
        // Clears scripted replies and recorded forms from earlier tests, so the null check on
        // register_distributor sees only this test's requests.
        ApiServer.reset();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register_link).performClick();
        register = open(login, RegisterDistributor.class);
    }

    private void fill(int field, String text) {
        ((EditText) register.findViewById(field)).setText(text);
    }

    @Test
    public void registrationSendsTheFormShowsTheReplyAndClosesOnSuccess() throws Exception {
        reply("register_distributor", "{\"code\":\"200\",\"message\":\"Registered\"}");
        fill(R.id.first_name, "Ravi");
        fill(R.id.last_name, "Kumar");
        fill(R.id.register_mobile, "9876500003");
        fill(R.id.register_email, "ravi@example.com");
        fill(R.id.register_address, "21 Park Street");
        fill(R.id.register_password, "ravi1234");
        register.findViewById(R.id.register_button).performClick();
        // The reply arrives asynchronously, so the test polls until the reply dialog has its
        // message view instead of asserting right after the click.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
        // Fields are URL-encoded in form order: "@" becomes %40 and spaces become %20 rather than
        // "+".
        assertEquals("first_name=Ravi&last_name=Kumar&mobile=9876500003&email=ravi%40example.com&address=21%20Park%20Street"
                + "&password=ravi1234", ApiServer.form("register_distributor"));
        assertEquals("Registered", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Tapping OK on the success dialog finishes the registration screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void emptyFieldIsFlaggedAndNothingIsSent() {
        fill(R.id.first_name, "Ravi");
        // Only first_name is filled, so last_name is the first empty field; its error text,
        // together with no recorded form, shows validation stops before a request is built.
        register.findViewById(R.id.register_button).performClick();
        assertEquals(register.getString(R.string.required_field),
                ((EditText) register.findViewById(R.id.last_name)).getError().toString());
        assertNull(ApiServer.form("register_distributor"));
    }
}
