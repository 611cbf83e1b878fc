/*
 * Holds a waiting screen while the distributor account is inactive, polling the server until it
 * reports the account active. onCreate reads the stored id, token and "wetting" state, then starts
 * a static Timer whose task calls checkActive on the timer thread. When a reply shows status "1"
 * and isDeleted "0", the timer stops. If the stored state is "disable", the screen moves on to the
 * main screen and stores "enable". onDestroy cancels the timer.
 */
package com.fendeno.emilocker.distributor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.DistributorUserData;
import com.fendeno.emilocker.distributor.api.LoginDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class WettingActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    String loginToken,disId,wettingState;
    List<DistributorUserData> distributorUsers = new ArrayList<>();

    /**
     * Runs on the Timer's background thread; checkActive only enqueues an asynchronous request.
     */
    private class ActiveCheckTask extends TimerTask {

        @Override
        public void run() {
            checkActive();
        }
    }
    /**
     * Static, so it is shared by all instances. onCreate replaces it, so onDestroy cancels the
     * most recent one.
     */
    private static Timer pollTimer = new Timer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wetting);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        loginToken = prefs.getString("login_token", "");
        disId = prefs.getString("dis_id", "");
        wettingState = prefs.getString("wetting", "");
        // A stored "enable" closes this screen and ends the whole process before any polling
        // starts.
        if(wettingState.equalsIgnoreCase("enable")){
            finish();
            System.exit(0);
        }
        pollTimer = new Timer();
        // Poll the account status every 6 seconds, starting after 5 seconds
        pollTimer.scheduleAtFixedRate(new ActiveCheckTask(), 5000, 6000);
    }

    @Override
    protected void onDestroy() {
        // Polling ends with the screen; the next creation starts a fresh timer.
        pollTimer.cancel();
        super.onDestroy();
    }



    /**
     * Asks the server for this distributor's account state. Replies other than an active,
     * undeleted account leave the timer running for the next tick.
     */
    public void checkActive() {
        RetrofitClient.getInstance().getApi().distributor_active(Integer.parseInt(disId), loginToken).enqueue(new retrofit2.Callback<LoginDistributorModel>() {
            @Override
            public void onResponse(Call<LoginDistributorModel> call, Response<LoginDistributorModel> response) {
                // A non-successful HTTP status has no body: it counts as a failed poll.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                switch(response.body().getCode()){
                    case 200:
                        distributorUsers = response.body().getUser();
                       // Only the first user in the reply is checked. The break inside this block
                       // leaves the switch and skips the failure log.
                       if(distributorUsers.get(0).getStatus().equalsIgnoreCase("1")
                               && distributorUsers.get(0).getIsDeleted().equalsIgnoreCase("0")){
                               // Polling stops once the account is active, even when the stored
                               // state is not "disable" and the screen therefore stays open.
                               pollTimer.cancel();
                               String wetting = prefs.getString("wetting", "");
                               if(wetting.equalsIgnoreCase("disable")){
                                   Intent intent = new Intent(WettingActivity.this, MainScreenActivity.class);
                                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                   startActivity(intent);
                                   finish();
                                   // Written after finish(), so a later creation of this screen
                                   // sees "enable" and exits the process.
                                   prefsEditor.putString("wetting", "enable");
                                   prefsEditor.commit();
                               }
                               break;
                       }
                        Log.e("Api check active", "failed");
                        break;
                    case 404:
                        Log.e("Api check active", "failed");
                        break;
                    default:

                }


            }

            @Override
            public void onFailure(Call<LoginDistributorModel> call, Throwable t) {
            }
        });


    }
}
