/*
 * Stand-in for es.dmoral's Prefs (not served by any registry here): reads and writes the app's
 * SharedPreferences. Unset values read as 0 or false.
 */
package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context.getApplicationContext());
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void writeLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
