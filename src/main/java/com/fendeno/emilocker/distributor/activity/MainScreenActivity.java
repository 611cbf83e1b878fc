/*
 * Hosts the distributor's main screen. A bottom navigation bar swaps HomeFragment and
 * ProfileFragment in the nav_host_fragment container, and a floating button opens
 * TransferLicenseActivity. onCreate runs AppInitializer and applies the saved theme before wiring
 * the views, then starts on HomeFragment. As in the other activities, a connectivity receiver is
 * registered between onStart and onStop.
 */
package com.fendeno.emilocker.distributor.activity;

import utils.ThemeUtils;
import utils.AppInitializer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fendeno.emilocker.distributor.R;

import fragments.HomeFragment;
import fragments.ProfileFragment;
import receivers.ConnectivityReceiver;

public class MainScreenActivity extends AppCompatActivity {
    BottomNavigationView bottomNav;
    FloatingActionButton transferFab;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    ConnectivityReceiver networkReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        // Any Throwable from initialisation, Errors included, is dropped, so the screen is still
        // built if it fails.
        try {
            AppInitializer.init(this);
        } catch (Throwable ignored) {}

        getSupportActionBar().hide();
        //Apply the saved theme
        ThemeUtils.applyTheme(this);
        //initiate buttons
        bottomNav = findViewById(R.id.botom_navigation);
        transferFab  = findViewById(R.id.transfer_license);
        //show fragments
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,new HomeFragment()).commit();
        //get shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        //manage the bottom navigation bar to show fragments
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // A new fragment instance is made on every selection, so re-selecting a tab
                // rebuilds it. An id outside the two cases leaves the current fragment in place.
                Fragment selectedFragment = null;
                switch (item.getItemId()){
                    case R.id.nav_home:
                        selectedFragment = new HomeFragment();
                        break;
                    case R.id.nav_account:
                        selectedFragment = new ProfileFragment();
                        break;
                }
                if(selectedFragment != null){
                    getSupportFragmentManager()
                            .beginTransaction().replace(R.id.nav_host_fragment, selectedFragment)
                            .commit();
                }
                // Returning true for every id marks the tapped item as selected, even when no
                // fragment changed.
                return true;
            }
        });

        transferFab.setOnClickListener(view -> {
            // This activity is not finished, so going back from the transfer screen returns here.
            Intent transferActivity = new Intent(MainScreenActivity.this, TransferLicenseActivity.class);
            startActivity(transferActivity);

        });
    }

    /**
     * Support option to set actions on clicking the burger menu
     * @param item: The item to which we click
     * @return super.onOptionsItemSelected(item): The boolean set if an option was selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) button behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregister in onStop; unregistering without a matching registration
        // throws, so the two calls must stay together.
        ContextCompat.registerReceiver(this, networkReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkReceiver);
        super.onStop();
    }
}
