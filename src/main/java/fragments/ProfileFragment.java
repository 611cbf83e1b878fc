/*
 * Fills the profile screen once, when its view is built, from the default SharedPreferences that a
 * login writes. It shows the name, mobile, email and address stored under the dis_ keys. Values
 * saved later appear only after the view is rebuilt.
 */
package fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fendeno.emilocker.distributor.R;

/** Shows the distributor's profile, as stored at login. */
public class ProfileFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        TextView nameText = view.findViewById(R.id.profile_name);
        TextView mobileText = view.findViewById(R.id.profile_mobile);
        TextView emailText = view.findViewById(R.id.profile_email);
        TextView addressText = view.findViewById(R.id.profile_address);
        // Each key falls back to "", so before any login the four fields show empty rather than
        // failing.
        nameText.setText(prefs.getString("dis_name", ""));
        mobileText.setText(prefs.getString("dis_mobile", ""));
        emailText.setText(prefs.getString("dis_email", ""));
        addressText.setText(prefs.getString("dis_address", ""));
        return view;
    }
}
