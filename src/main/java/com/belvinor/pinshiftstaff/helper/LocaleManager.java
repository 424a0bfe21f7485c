/*
 * Keeps the user's chosen language key in the default SharedPreferences and applies it to a
 * Context's resources and to the JVM default locale. setLocale reapplies the saved key, while
 * setNewLocale saves a new key and then applies it. getFirebaseLanguage maps the same keys to
 * script-tagged language codes.
 */
package com.belvinor.pinshiftstaff.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {
    public static final String LANGUAGE_KEY_ENGLISH = "en";
    public static final String LANGUAGE_KEY_TRAD_CHINESE = "zh-rHK";
    public static final String LANGUAGE_KEY_SIMP_CHINESE = "zh-rCN";

    private static final String LANGUAGE_KEY = "language_key";

    public static Context setLocale(Context c) {
        // With nothing saved, the language falls back to "en".
        return updateResources(c, getLanguagePref(c));
    }

    public static Context setNewLocale(Context c, String language) {
        setLanguagePref(c, language);
        return updateResources(c, language);
    }

    public static String getLanguagePref(Context c) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        return mPreferences.getString(LANGUAGE_KEY, LANGUAGE_KEY_ENGLISH);
    }

    private static void setLanguagePref(Context c, String localeKey) {
        // commit writes synchronously, so the key is stored before updateResources runs.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(LANGUAGE_KEY, localeKey).commit();
    }

    private static Context updateResources(Context context, String language) {
        // Any other key, such as "en", becomes a language-only Locale. The two Chinese keys are
        // replaced below by zh_TW and zh_CN.
        Locale locale = new Locale(language);

        if (language.equalsIgnoreCase(LANGUAGE_KEY_TRAD_CHINESE)) {
            locale = Locale.TAIWAN;
        } else if (language.equalsIgnoreCase(LANGUAGE_KEY_SIMP_CHINESE)) {
            locale = Locale.CHINA;
        }

        // Changes the process-wide default used by any later locale-dependent formatting that
        // omits an explicit locale.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // Copies the configuration, changes its locale, and then updates the resources in place;
        // the same context is returned.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        // On API 24 and above, the first locale in the list is taken.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    public static String getFirebaseLanguage(Context context) {
        String language = LocaleManager.getLanguagePref(context);
        // Unrecognised keys, including "en", map to "en".
        switch (language) {
            case LocaleManager.LANGUAGE_KEY_TRAD_CHINESE:
                language = "zh-Hant";
                break;
            case LocaleManager.LANGUAGE_KEY_SIMP_CHINESE:
                language = "zh-Hans";
                break;
            default:
                language = "en";
        }

        return language;
    }
}
