/*
 * Robolectric tests of the main screen for a logged-in distributor whose stored language is "mi".
 * Setup seeds the login state through ApiServer, writes the language preference, builds the
 * activity, then drains the main looper so fragment transactions and posted work finish before any
 * assertion. Tests read views directly, switch bottom-navigation tabs, and check which fragment
 * sits in the nav_host_fragment container.
 */
package com.fendeno.emilocker.distributor;

import static com.fendeno.emilocker.distributor.ApiServer.prefs;
import static com.fendeno.emilocker.distributor.ApiServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.MainScreenActivity;
import com.fendeno.emilocker.distributor.activity.TransferLicenseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fragments.HomeFragment;
import fragments.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainScreenActivity main;

    @Before
    public void openMainScreen() {
        ApiServer.loggedIn();
        // commit() writes synchronously, and setupActivity runs create, start and resume at once,
        // so the language has to be stored before the activity is built.
        prefs().edit().putString("language", "mi").commit();
        main = Robolectric.setupActivity(MainScreenActivity.class);
        // Idling runs queued main-thread work such as fragment commits, which findFragmentById and
        // the view lookups below depend on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Selects the account item the way a tap would, then idles so the ProfileFragment replacement
     * is committed before profile views are looked up.
     */
    private void showProfile() {
        ((BottomNavigationView) main.findViewById(R.id.botom_navigation)).setSelectedItemId(R.id.nav_account);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenAppliesTheLanguageSwapsFragmentsAndOpensTransfer() {
        // getString resolves against the activity's resources, so a translated label here shows
        // the stored language reached the activity's configuration.
        assertEquals("Kāinga", main.getString(R.string.nav_home));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment);
        showProfile();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof ProfileFragment);
        ((BottomNavigationView) main.findViewById(R.id.botom_navigation)).setSelectedItemId(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment);

        main.findViewById(R.id.transfer_license).performClick();
        started(main, TransferLicenseActivity.class);
    }

    @Test
    public void homeShowsNameAndLicenceCount() {
        assertEquals("Asha Patel", text(R.id.home_name));
        // The licence label joins the translated prefix with the count of 50 from the logged-in
        // state.
        assertEquals("Ngā raihana e wātea ana: 50", text(R.id.home_license));
    }

    @Test
    public void profileShowsTheStoredProfile() {
        showProfile();
        assertEquals("Asha Patel", text(R.id.profile_name));
        assertEquals("9876500001", text(R.id.profile_mobile));
        assertEquals("asha@example.com", text(R.id.profile_email));
        assertEquals("7 Harbour Road", text(R.id.profile_address));
    }
}
