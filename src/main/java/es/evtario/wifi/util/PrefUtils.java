/*
 * Reads and writes the single autoconnect flag in the default shared preferences, so every screen
 * with a Context sees the same value.
 */
package es.evtario.wifi.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class PrefUtils {

    public static final String PREF_AUTOCONNECT = "autoconnect";

    /**
     * True when Wi-Fi is to be turned on at start without asking.
     */
    public static boolean isAutoconnect(Context context) {
        // Gives false until the switch has been used once.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_AUTOCONNECT, false);
    }

    public static void setAutoconnect(Context context, boolean autoconnect) {
        // apply updates the in-memory value at once and writes to disk later, so an isAutoconnect
        // call right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_AUTOCONNECT, autoconnect).apply();
    }
}
