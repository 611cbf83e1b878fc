/*
 * Lets the signed-in distributor move a number of licenses to a retailer found by mobile number.
 * On creation it reads the distributor id, token and name from default shared preferences and
 * fetches the distributor's key count into distributorKey. Entering a ten-digit mobile looks up
 * the retailer, stores it in retailers and fills the retailer card. The transfer button checks
 * those two shared values, shows a confirmation dialog with the remaining count, and on confirm
 * posts the transfer. All three server calls handle replies the same way: 403 wipes the stored
 * session and returns to login, and 401 stores "wetting" as "disable" and hands over to
 * WettingActivity.
 */
package com.fendeno.emilocker.distributor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.DistributorKeyDataModel;
import com.fendeno.emilocker.distributor.api.DistributorKeyModel;
import com.fendeno.emilocker.distributor.api.InformationRetailerModel;
import com.fendeno.emilocker.distributor.api.ListRetailerModel;
import com.fendeno.emilocker.distributor.api.RegisterDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialog;
import receivers.ConnectivityReceiver;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class TransferLicenseActivity extends AppCompatActivity {
    TextInputEditText licenseInput, mobileInput;
    TextView shopNameView, addressView,nameView;
    AppCompatButton transferButton;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    CardView pendingCard,retailerCard;
    LinearLayout notFoundLayout,retailerLayout;
    /**
     * mobile and licenseCount are read again from the inputs before use. disId, disName and
     * loginToken come from preferences in onCreate, with an empty string when a key is absent, and
     * disId must parse as an integer before any server call. distributorKey stays null until
     * loadDistributorKey gets a 200 reply with at least one key, and the transfer button stops
     * while it is null.
     */
    String mobile, licenseCount, disId,disName,loginToken,distributorKey;
    /**
     * Registered in onStart and unregistered in onStop, so it listens only while the screen is
     * visible.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Loading dialog shared by all three server calls; each reply path in the callbacks dismisses
     * it, directly or through onFailure.
     */
    LoadingDialog loader;
    /**
     * Lists replaced as a whole by server replies; only index 0 is ever read, and both start
     * empty. retailers is emptied again whenever the mobile number changes or finds no retailer.
     */
    List<DistributorKeyDataModel> keys = new ArrayList<>();
    List<ListRetailerModel> retailers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_licenses);
        getSupportActionBar().setTitle(R.string.distributor_transfer_licenses);
        licenseInput = findViewById(R.id.pin);
        mobileInput = findViewById(R.id.mobile);
        addressView = findViewById(R.id.addressTextView);
        transferButton = findViewById(R.id.retailer_next_button);
        shopNameView = findViewById(R.id.shopNameTextView);
        notFoundLayout = findViewById(R.id.notFoundLayout);
        retailerLayout = findViewById(R.id.retailerDataLayout);
        pendingCard = findViewById(R.id.rejectedCheckCard);
        retailerCard = findViewById(R.id.confimation_dialog);
        nameView = findViewById(R.id.nameTextView);
        // Starts disabled; the license watcher enables it on the first edit of the count field.
        transferButton.setEnabled(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        loginToken = prefs.getString("login_token", "");
        disId = prefs.getString("dis_id", "");
        disName = prefs.getString("dis_name", "");
        // Message view built in code and handed to the loader in place of a layout.
        TextView text = new TextView(this);
        text.setText(getResources().getString(R.string.please_wait));

        text.setPadding(20, 30, 20, 30);
        text.setTextSize(20);
        text.setBackgroundColor(getResources().getColor(R.color.themeColorPrimary));
        text.setTextColor(Color.WHITE);

        loader = new LoadingDialog(TransferLicenseActivity.this)
                .setSize(50)
                .setView(text)
                .setCornerRadius(18)
                .setColor(getResources().getColor(R.color.themeColorPrimary));
        // The user cannot cancel the loader, so only the reply handlers close it.
        loader.setCancelable(false);
        // The key count is fetched once per creation; a transfer made here does not refresh it.
        loadDistributorKey();
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // start is the index where the edit begins, so 9 means a change at the tenth
                // character, such as typing the last digit of a ten-digit number. An edit that
                // starts anywhere else hides the retailer card, disables the button, forgets the
                // found retailer and empties the license field.
                if(start==9){
                    loader.show();
                    checkRetailer();
                }else{
                    retailerCard.setVisibility(View.GONE);
                    retailerLayout.setVisibility(View.GONE);
                    transferButton.setEnabled(false);
                    retailers = new ArrayList<>();
                    licenseInput.setText("");
                }
                // before is the number of characters the edit replaced, so 1 covers deleting or
                // overwriting a single character. The card is hidden and the count cleared.
                if(before==1){
                    retailerCard.setVisibility(View.GONE);
                    retailerLayout.setVisibility(View.GONE);
                    transferButton.setEnabled(false);
                    transferButton.setBackground(getResources().getDrawable(R.drawable.transfer_button_enabled));
                    licenseInput.setText("");
                }
                mobile = mobileInput.getText().toString().trim();
                // A trimmed text of exactly ten characters also starts a lookup whatever the edit
                // position. Pasting a full number, for example, begins at index 0: the else branch
                // above clears first, then this check looks the number up.
                if (mobile.length()==10){
                    loader.show();
                    checkRetailer();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        licenseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change, even clearing the field, enables the button. The click handler below
                // does the real checks.
                transferButton.setBackground(getResources().getDrawable(R.drawable.transfer_button_enabled));
                transferButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Checks run in order: the mobile field first, then the license count, then a retailer
        // found for that mobile and a loaded key count, then the confirmation dialog that holds
        // the actual transfer call.
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                licenseCount = licenseInput.getText().toString().trim();
                mobile = mobileInput.getText().toString().trim();
                if (mobile.isEmpty()) {
                    showMessage(getResources().getString(R.string.invalid_mobile));
                } else if (licenseCount.isEmpty()) {
                    showMessage(getResources().getString(R.string.enter_license_count));
                } else if (retailers.isEmpty()) {
                    showMessage(getResources().getString(R.string.retailer_not_found));
                } else if (distributorKey == null) {
                    showMessage(getResources().getString(R.string.licenses_not_loaded));
                }else {
                    // Both disName and the retailer's first name must be non-empty, because
                    // substring(0, 1) throws StringIndexOutOfBoundsException on an empty string.
                    String retailerName = retailers.get(0).getFirstName();
                    final Dialog dialog = new Dialog(TransferLicenseActivity.this);
                    dialog.setContentView(R.layout.fragment_transfer_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    ImageView imageRetailer = dialog.findViewById(R.id.retailer_avater_image);
                    ImageView imageDistributor = dialog.findViewById(R.id.distributor_avater_image);
                    // Each avatar is the first letter of the name drawn as a small bitmap, blue
                    // for the distributor and cyan for the retailer.
                    Bitmap bitmapDis = createTextBitmap(disName.substring(0, 1), 25f, Color.BLUE);
                    Bitmap bitmapRet = createTextBitmap(retailerName.substring(0, 1), 25f, Color.CYAN);
                    TextView available = dialog.findViewById(R.id.allert1TextView);
                    TextView license = dialog.findViewById(R.id.licenseCountTextView);
                    TextView name = dialog.findViewById(R.id.nameTextView);
                    TextView distName = dialog.findViewById(R.id.disNameTextView);
                    Button confirm = dialog.findViewById(R.id.retailer_next_button);
                    distName.setText(disName);
                    name.setText(retailers.get(0).getFirstName() + " " + retailers.get(0).getLastName());
                    license.setText(licenseCount);
                    // Both values must parse as plain integers. With a key count of "50" and a
                    // request of "20" this shows 30; a request above the key count gives a
                    // negative number, and non-digit text throws NumberFormatException.
                    int diff = Integer.parseInt(distributorKey)-Integer.parseInt(licenseCount);
                    available.setText("Remaining license after Transfer: "+String.valueOf(diff));
                    imageDistributor.setImageBitmap(bitmapDis);
                    imageRetailer.setImageBitmap(bitmapRet);

                    // Confirm closes the dialog before starting the transfer call. The request
                    // itself is sent only from here.
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            addRetailerKey();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }


    /**
     * Closes the given dialog; showMessage wires it to its close icon.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Looks up the retailer registered under the typed mobile for this distributor and updates the
     * card from the reply. It runs asynchronously, and Retrofit delivers the callback on the main
     * thread, so the views can be touched directly.
     */
    private void checkRetailer() {
        mobile = mobileInput.getText().toString().trim();
        RetrofitClient.getInstance().getApi().check_retailer(Integer.parseInt(disId), loginToken, mobile).enqueue(new retrofit2.Callback<InformationRetailerModel>() {
            @Override
            public void onResponse(Call<InformationRetailerModel> call, Response<InformationRetailerModel> response) {

                // body() is null when the HTTP status is not successful: that and any code other
                // than 200, 403, 401 or 407 are shown as failures.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The reply code here is an integer, unlike the string code in addRetailerKey.
                switch (response.body().getCode()) {
                    case 200:
                        // A 200 reply must carry at least one retailer, since index 0 is read at
                        // once. Only the first retailer is shown, and it is the one used for the
                        // transfer.
                        retailers = response.body().getRetailer();
                        shopNameView.setText(retailers.get(0).getShopName());
                        addressView.setText(retailers.get(0).getAddress());
                        nameView.setText(retailers.get(0).getFirstName()+" "+retailers.get(0).getLastName());
                        retailerCard.setVisibility(View.VISIBLE);
                        // Hides a not-found message left from an earlier number, so the card shows
                        // only the retailer data.
                        notFoundLayout.setVisibility(View.GONE);
                        retailerLayout.setVisibility(View.VISIBLE);
                        loader.dismiss();

                        break;
                    // 403 ends the session: the dialog cannot be cancelled, and its button wipes
                    // the stored distributor fields, clears register, and returns to login.
                    case 403:
                        final Dialog dialog = new Dialog(TransferLicenseActivity.this);
                        dialog.setContentView(R.layout.dialog_panel);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        Button okButton = dialog.findViewById(R.id.delete_button);
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.getWindow().setGravity(Gravity.CENTER);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                                prefsEditor.putString("register", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_name", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_mobile", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_email", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_address", "");
                                prefsEditor.commit();
                                prefsEditor.putString("login_token", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_id", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_license", "");
                                prefsEditor.commit();
                                Intent intent = new Intent(TransferLicenseActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });
                        loader.dismiss();
                        break;
                    // 401 records "wetting" as "disable" and replaces this screen with
                    // WettingActivity, which polls until the account is active again.
                    case 401:
                        prefsEditor.putString("wetting", "disable");
                        prefsEditor.commit();
                        Intent intentWetting = new Intent(TransferLicenseActivity.this, WettingActivity.class);
                        startActivity(intentWetting);
                        finish();
                        loader.dismiss();
                        break;

                    // 407 means no retailer for this number: the card shows only the not-found
                    // layout, and the retailer found for an earlier number is forgotten.
                    case 407:
                        retailers = new ArrayList<>();
                        loader.dismiss();
                        retailerCard.setVisibility(View.VISIBLE);
                        notFoundLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Unknown codes go through onFailure, so the user sees "Unexpected value:
                        // " followed by the code.
                        onFailure(call, new IllegalStateException("Unexpected value: " + response.body().getCode()));
                }


            }

            @Override
            public void onFailure(Call<InformationRetailerModel> call, Throwable t) {
                // Also called directly from onResponse for a missing body or an unknown code. For
                // an HttpException the message carries the HTTP status.
                loader.dismiss();
                showMessage(t.getMessage().toString());
            }
        });


    }
    /**
     * Fetches the distributor's available key count and keeps the first entry's value in
     * distributorKey. The click handler parses it later to work out the remaining count.
     */
    public void loadDistributorKey() {
        loader.show();
        RetrofitClient.getInstance().getApi().distributor_key(Integer.parseInt(disId), loginToken).enqueue(new retrofit2.Callback<DistributorKeyModel>() {
            @Override
            public void onResponse(Call<DistributorKeyModel> call, Response<DistributorKeyModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                switch (response.body().getCode()) {
                    case 200:
                        // The whole list is replaced by the reply; only its first element is read.
                        keys = response.body().getKey();
                        // keys may be null or empty in a 200 reply; distributorKey then stays null.
                        if (keys != null && !keys.isEmpty()) {
                            distributorKey = keys.get(0).getLoginKey();
                        }

                        loader.dismiss();
                        break;

                    // Same session-ending handling as in checkRetailer: the dialog cannot be
                    // cancelled and its button clears the stored distributor fields before
                    // returning to login.
                    case 403:
                        final Dialog dialog = new Dialog(TransferLicenseActivity.this);
                        dialog.setContentView(R.layout.dialog_panel);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        Button okButton = dialog.findViewById(R.id.delete_button);
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.getWindow().setGravity(Gravity.CENTER);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                                prefsEditor.putString("register", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_name", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_mobile", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_email", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_address", "");
                                prefsEditor.commit();
                                prefsEditor.putString("login_token", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_id", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_license", "");
                                prefsEditor.commit();
                                Intent intent = new Intent(TransferLicenseActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });
                        loader.dismiss();
                        break;
                    case 401:
                        prefsEditor.putString("wetting", "disable");
                        prefsEditor.commit();
                        Intent intentWetting = new Intent(TransferLicenseActivity.this, WettingActivity.class);
                        startActivity(intentWetting);
                        finish();
                        loader.dismiss();
                        break;


                    // 407 only closes the loader. distributorKey stays null, so a later transfer
                    // attempt shows licenses_not_loaded.
                    case 407:
                        loader.dismiss();
                        break;
                    default:
                        onFailure(call, new IllegalStateException("Unexpected value: " + response.body().getCode()));
                }


            }

            @Override
            public void onFailure(Call<DistributorKeyModel> call, Throwable t) {
                loader.dismiss();
                showMessage(t.getMessage().toString());
            }
        });


    }

    /**
     * Builds a new alert dialog on each call, so repeated failures stack dialogs; the cross icon
     * closes the one it belongs to.
     */
    public void showMessage(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final ImageView cross = dialog.findViewById(R.id.cross_image);
        TextView messageText = dialog.findViewById(R.id.alert_message_text);
        messageText.setText(message);
        cross.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }


    /**
     * Draws text on a bitmap sized to fit it exactly, with the text's left edge at x = 0 and the
     * top of the tallest glyph at y = 0.
     */
    public Bitmap createTextBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        //ascent is negative
        float baseline = -paint.ascent();
        //bitmap size that fits the text
        int width = (int) (paint.measureText(text) + 0.5f);
        // Both sizes are rounded to the nearest pixel. For example, an ascent of -23.2 and a
        // descent of 5.9 give a baseline of 23.2 and a height of (int)(29.6) = 29.
        int height = (int) (baseline + paint.descent() + 0.5f);
        // A width or height of 0, as from empty text, makes createBitmap throw
        // IllegalArgumentException.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
    /**
     * Sends the transfer of licenseCount keys from this distributor to the first found retailer.
     * It is reached only through the confirmation dialog, after the click checks have passed.
     */
    public void addRetailerKey() {
        String retailerId = retailers.get(0).getId();
        // The count is read again here without trimming, unlike in the click handler. mobile keeps
        // the value set by that click.
        licenseCount = licenseInput.getText().toString();
        RetrofitClient.getInstance().getApi().add_key_retailer(Integer.parseInt(disId), loginToken, mobile,retailerId,licenseCount).enqueue(new retrofit2.Callback<RegisterDistributorModel>() {
            @Override
            public void onResponse(Call<RegisterDistributorModel> call, Response<RegisterDistributorModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The code is a String in this reply model, so the labels are string literals.
                switch (response.body().getCode()) {
                    case "200":
                        final Dialog dialog = new Dialog(TransferLicenseActivity.this);
                        dialog.setContentView(R.layout.dialog_panel2);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        Button okButton = dialog.findViewById(R.id.transfer_ok_button);
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.getWindow().setGravity(Gravity.CENTER);

                        // The success dialog cannot be cancelled; its button opens
                        // MainScreenActivity and closes this screen.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Intent intent = new Intent(TransferLicenseActivity.this, MainScreenActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        loader.dismiss();
                        break;
                    // 405, 407 and any other code show the server's own message text and keep the
                    // user on this screen.
                    case "405":
                    case "407":
                    default:
                        loader.dismiss();
                        showMessage(response.body().getMessage());
                        break;
                    // default is placed before these labels, but Java matches case labels
                    // regardless of order, so "403" and "401" still reach their own branches.
                    case "403":
                        final Dialog dialog1 = new Dialog(TransferLicenseActivity.this);
                        dialog1.setContentView(R.layout.dialog_panel);
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        Button okButton1 = dialog1.findViewById(R.id.delete_button);
                        dialog1.show();
                        dialog1.setCancelable(false);
                        dialog1.getWindow().setGravity(Gravity.CENTER);

                        okButton1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog1.dismiss();
                                prefsEditor.putString("register", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_name", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_mobile", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_email", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_address", "");
                                prefsEditor.commit();
                                prefsEditor.putString("login_token", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_id", "");
                                prefsEditor.commit();
                                prefsEditor.putString("dis_license", "");
                                prefsEditor.commit();
                                Intent intent = new Intent(TransferLicenseActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });
                        loader.dismiss();
                        break;
                    // Same hand-over to WettingActivity as in the other calls.
                    case "401":
                        prefsEditor.putString("wetting", "disable");
                        prefsEditor.commit();
                        Intent intentWetting = new Intent(TransferLicenseActivity.this, WettingActivity.class);
                        startActivity(intentWetting);
                        finish();
                        loader.dismiss();
                        break;
                }

            }

            @Override
            public void onFailure(Call<RegisterDistributorModel> call, Throwable t) {
                loader.dismiss();
                showMessage(t.getMessage().toString());
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for CONNECTIVITY_ACTION broadcasts. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app and the system.
        ContextCompat.registerReceiver(this, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }
}
