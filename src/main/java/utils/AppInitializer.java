/*
 * Reads the saved language code and sets it as the locale of the context's resources, so string
 * lookups after this call use that language.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/** Applies the language saved under "language" by LanguageSelectActivity. */
public class AppInitializer {
    public static void init(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
        // An empty or unset value keeps the current configuration unchanged.
        if (language.isEmpty()) {
            return;
        }
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        // The code is lowercased first, so "MI" and "mi" both give the locale mi.
        conf.setLocale(new Locale(language.toLowerCase()));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
