package com.fendeno.emilocker.distributor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.DistributorUserData;
import com.fendeno.emilocker.distributor.api.LoginDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.List;
import java.util.Objects;

import loading.LoadingDialog;
import receivers.ConnectivityReceiver;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import utils.ThemeUtils;

/**
 * Login screen. Login is allowed only after the terms checkbox is ticked. On success it stores the
 * distributor's profile and login token in the default SharedPreferences and opens
 * MainScreenActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Static, so every instance of this screen shares it. It is set only by the checkbox listener
     * and reset to 0 in onResume and after a rejected login.
     */
    private static int termsAccepted;
    String email, password;
    TextView registerLink;
    /**
     * Guards against opening the registration screen twice from repeated taps. It is cleared in
     * onRestart when the user comes back.
     */
    int registerClicked = 0;
    AppCompatButton loginButton;
    TextInputEditText emailInput, passwordInput;
    TextView infoLink;
    List<DistributorUserData> userList;
    CheckBox termsCheckBox;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    LoadingDialog loadingDialog;
    ConnectivityReceiver networkReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_login);

        //Set the toolbar theme (color and title) from ThemeUtils
        int savedColor = ThemeUtils.getSavedColor(this, 0);
        boolean isCustom = ThemeUtils.isCustomTheme(this);
        // A custom title is applied only for a custom theme. A saved colour of 0 means none was
        // stored, and the default bar is kept.
        if (isCustom) {
            getSupportActionBar().setTitle(ThemeUtils.getSavedTitle(this, ""));
        }
        if (savedColor != 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(savedColor));
            ThemeUtils.applyTheme(this);
        }

        //Set up the loading dialog
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.please_wait));
        textView.setPadding(20, 30, 20, 30);
        textView.setTextSize(20F);
        textView.setBackgroundColor(getResources().getColor(R.color.blue_button));
        textView.setTextColor(Color.WHITE);
        loadingDialog = new LoadingDialog(LoginActivity.this).setSize(50).setView(textView).setTextSize(18F).setColor(getResources().getColor(R.color.blue_button));
        loadingDialog.setCancelable(false);

        //Get shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        //initialize buttons
        loginButton = findViewById(R.id.login_button);
        passwordInput = findViewById(R.id.user_password);
        emailInput = findViewById(R.id.user_email);
        infoLink = findViewById(R.id.info_link);
        termsCheckBox = findViewById(R.id.checkbox_terms);
        registerLink = findViewById(R.id.register_link);

        //If the user clicks on the register link take him to the registration screen
        registerLink.setOnClickListener(this::onRegisterClick);

        //Manage terms checkbox
        termsCheckBox.setOnCheckedChangeListener(this::onTermsChanged);

        //Login button click
        loginButton.setOnClickListener(this::onLoginClick);

        //Info link listener
        infoLink.setOnClickListener(this::showInfoDialog);
    }

    /**
     * Goes to the Register Activity
     * @param view: the link we clicked
     */
    private void onRegisterClick(View view){
        // Once set to 1, further taps do nothing until onRestart.
        if (registerClicked == 0) {
            loadingDialog.show();
            Intent nextActivity = new Intent(LoginActivity.this, RegisterDistributor.class);
            nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextActivity);
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            loadingDialog.hide();
            registerClicked = 1;
        }
    }

    /**
     * Manages the terms checkbox
     * @param buttonView: the checkbox we clicked
     * @param isChecked: boolean to see if we checked or unchecked
     */
    private  void onTermsChanged(CompoundButton buttonView, boolean isChecked){
        if (isChecked) {
            termsAccepted = 1;
            loginButton.setBackground(getResources().getDrawable(R.drawable.button_border));
        } else {
            termsAccepted = 0;
            loginButton.setBackground(getResources().getDrawable(R.drawable.edit_text_border));
        }
    }


    /**
     * Initiates a login attempt
     * @param view: the view on which we clicked requesting to login
     */
    private void onLoginClick(View view){
        // The loading dialog is shown here, so every exit path of attemptLogin hides it again.
        if (termsAccepted == 1) {
            loadingDialog.show();
            attemptLogin();
        } else {
            showMessageDialog(getResources().getString(R.string.please_accept));
        }
    }

    /**
     * Show the dialog with all that we need to know on login
     * @param view: The view activating the dialog
     */
    private void showInfoDialog(View view){
        Dialog information_dialog = new Dialog(LoginActivity.this);
        information_dialog.setContentView(R.layout.info_popup);
        information_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Button accept_button = information_dialog.findViewById(R.id.information_accept);
        accept_button.setOnClickListener(v -> dismissInfoDialog(information_dialog, v));
        information_dialog.show();
    }

    /**
     * Dismisses the information dialog
     * @param information_dialog: the dialog we are dismissing
     * @param v: The button to dismiss the dialog
     */
    private static void dismissInfoDialog(Dialog information_dialog, View v) {
        information_dialog.dismiss();
    }

    /**
     * Attempt to log in to the API and see if we are successful
     */
    private void attemptLogin(){
        // Both fields are trimmed, so input made only of spaces counts as empty. requireNonNull
        // throws if a field has no text object.
        email = Objects.requireNonNull(emailInput.getText()).toString().trim();
        password = Objects.requireNonNull(passwordInput.getText()).toString().trim();

        // The email is checked before the password, so only one error is flagged per attempt.
        if (email.isEmpty()) {
            loadingDialog.hide();
            emailInput.requestFocus();
            emailInput.setError(getResources().getString(R.string.enter_email));
        } else if (password.isEmpty()) {
            loadingDialog.hide();
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.type_password));
        } else {
            Call<LoginDistributorModel> call = RetrofitClient.getInstance()
                    .getApi()
                    .login_distributor(email, password);

            // Asynchronous call. The callbacks run later on the main thread, which is why they can
            // touch views directly.
            call.enqueue(new Callback<LoginDistributorModel>() {
                @Override
                public void onResponse(@NonNull Call<LoginDistributorModel> call, @NonNull Response<LoginDistributorModel> response) {
                    // The body is null for non-2xx HTTP responses, which count as failures. Other
                    // codes show the server's message and keep the form.
                    if(response.body()==null){
                        onFailure(call, new HttpException(response));
                    }else{
                        switch (response.body().getCode()) {
                            case 200:
                                //If we successful log in, take the user to the main screen
                                userList = response.body().getUser();
                                // This marker makes LanguageSelectActivity route straight to the
                                // main screen on later launches.
                                prefsEditor.putString("register", "register");
                                prefsEditor.commit();
                                // Stored as first name and last name joined by one space, e.g.
                                // "Ravi" and "Kumar" give "Ravi Kumar".
                                prefsEditor.putString("dis_name", userList.get(0).getFirstName() + " " + userList.get(0).getLastName());
                                prefsEditor.commit();
                                prefsEditor.putString("dis_mobile", userList.get(0).getMobile());
                                prefsEditor.commit();
                                prefsEditor.putString("dis_email", userList.get(0).getEmail());
                                prefsEditor.commit();
                                prefsEditor.putString("dis_address", userList.get(0).getAddress());
                                prefsEditor.commit();
                                // The login token and dis_id are stored alongside the profile for
                                // use by later screens.
                                prefsEditor.putString("login_token", userList.get(0).getLoginToken());
                                prefsEditor.commit();
                                prefsEditor.putString("dis_id", userList.get(0).getId());
                                prefsEditor.commit();
                                prefsEditor.putString("dis_license", userList.get(0).getLogin_key());
                                prefsEditor.commit();
                                Intent onSuccess = new Intent(LoginActivity.this, MainScreenActivity.class);
                                onSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(onSuccess);
                                finish();
                                loadingDialog.hide();
                                break;
                            // Both codes show the server's message, clear the form and untick the
                            // terms, so the user must accept them again before retrying.
                            case 404:
                            case 407:
                                loadingDialog.hide();
                                showMessageDialog(response.body().getMessage());
                                emailInput.setText("");
                                passwordInput.setText("");
                                termsAccepted = 0;
                                termsCheckBox.setChecked(false);
                                loginButton.setBackground(getResources().getDrawable(R.drawable.edit_text_border));
                                break;
                            default:
                                showMessageDialog(response.body().getMessage());
                        }
                    }
                    // Runs for every response.
                    loadingDialog.hide();
                }

                @Override
                public void onFailure(@NonNull Call<LoginDistributorModel> call, @NonNull Throwable t) {
                    // A network failure is logged and shown to the user.
                    Log.d("Emi Locker", "api error" + t);
                    loadingDialog.hide();
                    showMessageDialog(t.getMessage());
                }
            });
        }
    }

    /**
     * Function to show a custom alert dialog in case we can't log in
     * @param message: The message we will display to the user
     */
    public void showMessageDialog(String message) {
        Dialog message_dialog = new Dialog(LoginActivity.this);
        message_dialog.setContentView(R.layout.activation_message);
        message_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ImageView ok_button = message_dialog.findViewById(R.id.ok_button);
        TextView messageText = message_dialog.findViewById(R.id.message_text);
        messageText.setText(message);
        ok_button.setOnClickListener(v -> dismissMessageDialog(message_dialog, v));
        message_dialog.show();
    }

    /**
     * Function to dismiss the message dialog
     * @param message_dialog: The dialog we will dismiss
     * @param v: The "OK" button
     */
    private static void dismissMessageDialog(Dialog message_dialog, View v) {
        message_dialog.dismiss();
    }

    /**
     * Creates the option menu for switching languages
     * @param menu: inflate menu on Create Options Menu
     * @return true: the options menu is shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activation_pin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.change_language) {
            // LanguageSelectActivity finishes itself after a choice and starts either this screen
            // or the main screen.
            startActivity(new Intent(this, LanguageSelectActivity.class));
            overridePendingTransition(R.anim.enter_anim,R.anim.exit_anim);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-enables the register link once the user returns to this screen.
        registerClicked = 0;
    }

    @Override
    protected void onResume() {
        // Runs before each return to the foreground: the terms count as accepted exactly when the
        // box shows ticked.
        termsAccepted = termsCheckBox.isChecked() ? 1 : 0;
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop. Both calls must stay paired.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, networkReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkReceiver);
        super.onStop();
    }
}
