/*
 * Fills the home screen once, when its view is built, from the default SharedPreferences that a
 * login writes. The name comes from dis_name, and the count from dis_license is passed into the
 * available_licenses string. Later changes to the preferences appear only when the view is
 * rebuilt.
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

/** Shows the distributor's name and licence count, as stored at login. */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        TextView nameText = view.findViewById(R.id.home_name);
        TextView licenseText = view.findViewById(R.id.home_license);
        // Without a stored login both keys fall back to "", so the name is blank and the format
        // receives an empty count.
        nameText.setText(prefs.getString("dis_name", ""));
        // getString formats the resource with the stored count as its one argument.
        licenseText.setText(getString(R.string.available_licenses, prefs.getString("dis_license", "")));
        return view;
    }
}
