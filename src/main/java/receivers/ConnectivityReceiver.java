/*
 * Reacts to each connectivity broadcast it receives by asking ConnectivityManager for the active
 * network. It shows a long toast with no_internet only when none is connected. It keeps no state,
 * so one instance can be registered and unregistered repeatedly.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fendeno.emilocker.distributor.R;

/**
 * Registered by the screens for connectivity broadcasts: tells the user when no network is
 * connected any more.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null network means no network at all, and a present but unconnected one counts the
        // same; both get the toast.
        if (network == null || !network.isConnected()) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
