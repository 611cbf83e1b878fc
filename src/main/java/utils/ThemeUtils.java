/*
 * Reads the saved colour, the custom_theme flag and the saved title from the default
 * SharedPreferences. Each getter takes the caller's default for a key never saved. applyTheme uses
 * the colour only for the status bar; LoginTest saves all three keys and checks the resulting
 * title and bar colour.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The custom bar colour and title, saved in the default SharedPreferences. */
public class ThemeUtils {
    private static final String KEY_COLOR = "theme_color";
    private static final String KEY_CUSTOM = "custom_theme";
    private static final String KEY_TITLE = "theme_title";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getSavedColor(Context context, int defaultColor) {
        return prefs(context).getInt(KEY_COLOR, defaultColor);
    }

    public static boolean isCustomTheme(Context context) {
        return prefs(context).getBoolean(KEY_CUSTOM, false);
    }

    public static String getSavedTitle(Context context, String defaultTitle) {
        return prefs(context).getString(KEY_TITLE, defaultTitle);
    }

    /** Colours the status bar with the saved colour, when one is saved. */
    public static void applyTheme(Activity activity) {
        int color = getSavedColor(activity, 0);
        // 0 stands for no saved colour, so a saved value of exactly 0 is treated as unset and the
        // bar keeps its theme colour. For example, 0xFF2E7D32 is applied as is.
        if (color != 0) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
