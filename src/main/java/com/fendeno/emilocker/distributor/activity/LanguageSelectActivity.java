/*
 * Lets the user pick English, Maori or Hindi, applies the choice to the app's resources, stores
 * its code under "language" in the default shared preferences, and then moves on. On creation, a
 * stored code is matched to highlight its button and set selectedLanguage. Each language button
 * applies its locale at once and leaves the screen. It opens MainScreenActivity when the
 * "register" preference holds "register" (LoginActivity writes this after a successful login), and
 * LoginActivity otherwise. The continue button uses the same routing, but only once a language is
 * known. A connectivity receiver is registered while the screen is started.
 */
package com.fendeno.emilocker.distributor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.fendeno.emilocker.distributor.R;

import java.util.Locale;
import java.util.Objects;

import loading.LoadingDialog;
import receivers.ConnectivityReceiver;

public class LanguageSelectActivity extends AppCompatActivity {
    AppCompatButton continueButton, englishButton, maoriButton, hindiButton;
    /**
     * 0 means no language chosen yet; 1 is English, 2 Maori and 3 Hindi. It is set from the saved
     * preference or a button tap and checked by the continue button.
     */
    int selectedLanguage = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    LoadingDialog loadingDialog;
    ConnectivityReceiver networkReceiver = new ConnectivityReceiver();

    /**
     * Changes the locale of this activity's Resources in place, so strings looked up through them
     * afterwards use the chosen language. The code is lowercased only for the Locale and is stored
     * as passed; for example, "en" gives Locale("en") and saves "en".
     */
    private void setAppLanguage(String lang_code){
        loadingDialog.show();
        Locale locale = new Locale(lang_code.toLowerCase());

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, dm);

        // commit writes synchronously, so the code is stored before the caller starts the next
        // activity. prefsEditor must already have been set by onCreate.
        prefsEditor.putString("language", lang_code);
        prefsEditor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);

        // Get the Action Bar
        if(getSupportActionBar() !=null){
            getSupportActionBar().hide();
        }

        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.please_wait));
        textView.setPadding(20, 30, 20, 30);
        textView.setTextSize(20F);
        textView.setBackgroundColor(getResources().getColor(R.color.blue_button));
        textView.setTextColor(Color.WHITE);
        // Built before any listener is attached, because setAppLanguage and every language button
        // show it. It is made non-cancelable so a tap outside cannot close it.
        loadingDialog = new LoadingDialog(LanguageSelectActivity.this).setSize(50).setView(textView).setTextSize(18F).setColor(getResources().getColor(R.color.blue_button));
        loadingDialog.setCancelable(false);

        //initialize language buttons
        continueButton = findViewById(R.id.continue_button);
        englishButton = findViewById(R.id.english_button);
        maoriButton = findViewById(R.id.maori_button);
        hindiButton = findViewById(R.id.hindi_button);

        //get shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // setAppLanguage also uses this editor, so it must exist before any button can be tapped.
        prefsEditor = prefs.edit();
        // get data from shared preferences
        String saved_lang = prefs.getString("language", "");
        // The empty default means nothing is stored: no button is highlighted and selectedLanguage
        // stays 0, so continue shows a toast.
        if (!Objects.equals(saved_lang, "")) {
            // Matched by substring in the order mi, hi, en. A stored "en" fails the first two
            // tests and highlights English, while a value containing none of them leaves the
            // screen unselected.
            if (saved_lang.contains("mi")) {
                selectedLanguage = 2;
                maoriButton.setBackground(getResources().getDrawable(R.drawable.collection_button));
            } else if (saved_lang.contains("hi")) {
                selectedLanguage = 3;
                hindiButton.setBackground(getResources().getDrawable(R.drawable.collection_button));
            } else if (saved_lang.contains("en")) {
                selectedLanguage = 1;
                englishButton.setBackground(getResources().getDrawable(R.drawable.collection_button));
            }
        }

        //set english language on button click
        englishButton.setOnClickListener(view -> {
            loadingDialog.show();
            setAppLanguage("en");
            maoriButton.setBackground(getResources().getDrawable(R.drawable.edit_button));
            hindiButton.setBackground(getResources().getDrawable(R.drawable.edit_button));
            englishButton.setBackground(getResources().getDrawable(R.drawable.collection_button));
            selectedLanguage = 1;
            Intent nextActivity;
            // A "register" value containing "register" means an earlier login succeeded, so the
            // main screen opens; the empty default goes to login. finish() removes this screen
            // from the back stack.
            String register = prefs.getString("register", "");
            if (register.contains("register")) {
                nextActivity = new Intent(LanguageSelectActivity.this, MainScreenActivity.class);
            } else {
                nextActivity = new Intent(LanguageSelectActivity.this, LoginActivity.class);
            }
            startActivity(nextActivity);
            finish();
            loadingDialog.dismiss();
        });

        //set maori language on button click
        maoriButton.setOnClickListener(view -> {
            loadingDialog.show();
            setAppLanguage("mi");
            maoriButton.setBackground(getResources().getDrawable(R.drawable.collection_button));
            hindiButton.setBackground(getResources().getDrawable(R.drawable.edit_button));
            englishButton.setBackground(getResources().getDrawable(R.drawable.edit_button));
            selectedLanguage = 2;
            Intent nextActivity;
            String register = prefs.getString("register", "");
            if (register.contains("register")) {
                nextActivity = new Intent(LanguageSelectActivity.this, MainScreenActivity.class);
            } else {
                nextActivity = new Intent(LanguageSelectActivity.this, LoginActivity.class);
            }
            startActivity(nextActivity);
            finish();
            loadingDialog.dismiss();
        });

        //set hindi language on button click
        hindiButton.setOnClickListener(view -> {
            loadingDialog.show();
            setAppLanguage("hi");
            maoriButton.setBackground(getResources().getDrawable(R.drawable.edit_button));
            hindiButton.setBackground(getResources().getDrawable(R.drawable.collection_button));
            englishButton.setBackground(getResources().getDrawable(R.drawable.edit_button));
            selectedLanguage = 3;
            String register = prefs.getString("register", "");
            // Same routing as the other two buttons, with the branches written in reverse order.
            if (!register.contains("register")) {
                Intent login = new Intent(LanguageSelectActivity.this, LoginActivity.class);
                startActivity(login);
                finish();
                loadingDialog.dismiss();
            } else {
                Intent mainScreen = new Intent(LanguageSelectActivity.this, MainScreenActivity.class);
                startActivity(mainScreen);
                finish();
                loadingDialog.dismiss();
            }
        });

        continueButton.setOnClickListener(view -> {
            // A non-zero value can only come from a language stored on an earlier visit, since
            // every language button leaves the screen itself.
            if (selectedLanguage != 0) {
                Intent nextActivity;
                String register = prefs.getString("register", "");
                if (register.contains("register")) {
                    nextActivity = new Intent(LanguageSelectActivity.this, MainScreenActivity.class);
                } else {
                    nextActivity = new Intent(LanguageSelectActivity.this, LoginActivity.class);
                }
                startActivity(nextActivity);
                finish();
            } else {
                Toast.makeText(this, "Please select language", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onStart() {
        // Registered in onStart and unregistered in onStop, so the receiver is active only while
        // the screen is started. Keep the two calls paired: unregistering a receiver that is not
        // registered throws.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the system or this app.
        ContextCompat.registerReceiver(this, networkReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkReceiver);
        super.onStop();
    }
}
