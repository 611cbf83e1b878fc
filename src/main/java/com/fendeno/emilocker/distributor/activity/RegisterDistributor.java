/*
 * Runs the registration form. A click checks the six fields in order, shows the loading panel and
 * sends them through the shared Retrofit client. The asynchronous reply then hides the panel and
 * opens a message dialog whose OK button closes the screen only on code "200". While the screen is
 * started, a connectivity receiver warns when the network drops.
 */
package com.fendeno.emilocker.distributor.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.RegisterDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.Objects;

import loading.LoadingDialog;
import receivers.ConnectivityReceiver;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration screen, opened by LoginActivity's register link. Sends the new distributor to the
 * API and shows the reply's message; after a successful registration the message's OK button
 * closes this screen, back to the login screen.
 */
public class RegisterDistributor extends AppCompatActivity {
    /**
     * Read through text(), so surrounding spaces are trimmed before both the empty check and the
     * request.
     */
    TextInputEditText firstNameInput, lastNameInput, mobileInput, emailInput, addressInput, passwordInput;
    AppCompatButton registerButton;
    LoadingDialog loadingDialog;
    /**
     * Created with the activity and reused. onStart registers it and onStop unregisters it, so
     * each registration has a matching removal.
     */
    ConnectivityReceiver networkReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_distributor);
        // Throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_register);

        //Set up the loading dialog
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.please_wait));
        textView.setPadding(20, 30, 20, 30);
        textView.setTextColor(Color.WHITE);
        // setTextSize acts only on the view already passed to setView, so setView must come first
        // in this chain.
        loadingDialog = new LoadingDialog(this).setSize(50).setView(textView).setTextSize(18F).setColor(getResources().getColor(R.color.blue_button));
        // The back key cannot dismiss the panel while a request runs; only the callbacks hide it.
        loadingDialog.setCancelable(false);

        firstNameInput = findViewById(R.id.first_name);
        lastNameInput = findViewById(R.id.last_name);
        mobileInput = findViewById(R.id.register_mobile);
        emailInput = findViewById(R.id.register_email);
        addressInput = findViewById(R.id.register_address);
        passwordInput = findViewById(R.id.register_password);
        registerButton = findViewById(R.id.register_button);
        registerButton.setOnClickListener(this::onRegisterClick);
    }

    /**
     * Flags the first empty field; when all are filled, sends the registration
     * @param view: the register button
     */
    private void onRegisterClick(View view) {
        // The array order decides which field gets flagged. With last name and email both empty,
        // only last name gets focus and an error, and the method returns before email is checked.
        TextInputEditText[] fields = {firstNameInput, lastNameInput, mobileInput, emailInput, addressInput, passwordInput};
        for (TextInputEditText field : fields) {
            if (text(field).isEmpty()) {
                field.requestFocus();
                field.setError(getResources().getString(R.string.required_field));
                return;
            }
        }
        // Shown before the call is queued. Both callbacks hide it, so it never outlives the
        // request.
        loadingDialog.show();
        // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so the callbacks may touch views.
        RetrofitClient.getInstance().getApi()
                .register_distributor(text(firstNameInput), text(lastNameInput), text(mobileInput),
                        text(emailInput), text(addressInput), text(passwordInput))
                .enqueue(new Callback<RegisterDistributorModel>() {
                    @Override
                    public void onResponse(@NonNull Call<RegisterDistributorModel> call, @NonNull Response<RegisterDistributorModel> response) {
                        loadingDialog.hide();
                        // Retrofit gives a null body for a non-2xx reply. Such a reply only hides
                        // the panel and shows no message.
                        if (response.body() != null) {
                            // Only code "200" marks success. With "200" the OK button finishes the
                            // screen; any other code leaves the form open for another try.
                            showMessageDialog(response.body().getMessage(), "200".equals(response.body().getCode()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RegisterDistributorModel> call, @NonNull Throwable t) {
                        // A network or parsing failure is only logged, so the user sees the panel
                        // disappear with no message.
                        Log.d("Emi Locker", "api error" + t);
                        loadingDialog.hide();
                    }
                });
    }

    private static String text(TextInputEditText field) {
        // requireNonNull throws if the field's Editable is null; the result is trimmed, so "  "
        // counts as empty.
        return Objects.requireNonNull(field.getText()).toString().trim();
    }

    /**
     * Shows the reply's message in the login screen's message dialog
     * @param message: the server's message
     * @param registered: whether the OK button closes this screen
     */
    private void showMessageDialog(String message, boolean registered) {
        // A new dialog is built for each reply, and the OK button dismisses it.
        Dialog message_dialog = new Dialog(this);
        message_dialog.setContentView(R.layout.activation_message);
        message_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ImageView ok_button = message_dialog.findViewById(R.id.ok_button);
        TextView messageText = message_dialog.findViewById(R.id.message_text);
        messageText.setText(message);
        // Dismisses in every case, then finishes only when registered is true.
        ok_button.setOnClickListener(v -> {
            message_dialog.dismiss();
            if (registered) {
                finish();
            }
        });
        message_dialog.show();
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, while system
        // connectivity broadcasts still reach it.
        ContextCompat.registerReceiver(this, networkReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must pair with the registration in onStart. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
        super.onStop();
    }
}
