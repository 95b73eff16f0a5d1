/*
 * Reads and writes panel settings in a private SharedPreferences file: grid columns and rows,
 * player behavior, control button position and the music root folder. Each getter falls back to a
 * default when the key was never stored, and each setter commits at once. AudioControl.Init uses
 * getMusicPanelFolder as its sample root.
 */
package com.galrelor.electronica.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    /**
     * Values stored under the position and behavior keys; the two groups share numbers because
     * they live under different keys.
     */
    public static final int CONTROL_BUTTONS_POSITION_INFERIOR = 1,
                            CONTROL_BUTTONS_POSITION_IZQUIERDA = 2,
                            PLAYER_BEHAVIOR_AUTOMATIC = 1,
                            PLAYER_BEHAVIOR_VERTICAL = 2,
                            PLAYER_BEHAVIOR_HORIZONTAL = 3;

    private final String SHARED_PREFS_FILE = "MusicPanelPrefs",
                        KEY_NUM_COLS = "NumCols",
                        KEY_NUM_ROWS = "NumRows",
                        KEY_PLAYER_BEHAVIOR = "PlayerBehavior",
                        KEY_CONTROL_BUTTONS_POSITION = "ControlButtonsPosition",
                        KEY_MUSICPANEL_FOLDER = "MusicPanelFolder";
    /**
     * Returned when a key is absent, for example a 4 by 4 grid on first run.
     */
    private final int DEF_NUM_COLS = 4,
                        DEF_NUM_ROWS = 4,
                        DEF_PLAYER_BEHAVIOR = PLAYER_BEHAVIOR_AUTOMATIC,
                        DEF_CONTROL_BUTTONS_POSITION = CONTROL_BUTTONS_POSITION_INFERIOR;

    private Context mContext;

    public Config(Context context) {
        mContext = context;
    }

    /**
     * Looked up on every call, so each getter sees the latest committed value.
     */
    private SharedPreferences getSettings() {
        return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);

    }
    public int getNumCols() {
        return getSettings().getInt(KEY_NUM_COLS, DEF_NUM_COLS);
    }
    public void setNumCols(int value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(KEY_NUM_COLS, value);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }
    public int getNumRows() {
        return getSettings().getInt(KEY_NUM_ROWS, DEF_NUM_ROWS);
    }
    public void setNumRows(int value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(KEY_NUM_ROWS, value);
        editor.commit();
    }
    public int getPlayerBehavior() {
        return getSettings().getInt(KEY_PLAYER_BEHAVIOR, DEF_PLAYER_BEHAVIOR);
    }
    public void setPlayerBehavior(int value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(KEY_PLAYER_BEHAVIOR, value);
        editor.commit();
    }
    public int getControlButtonsPosition() {
        return getSettings().getInt(KEY_CONTROL_BUTTONS_POSITION, DEF_CONTROL_BUTTONS_POSITION);
    }
    public void setControlButtonsPosition(int value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(KEY_CONTROL_BUTTONS_POSITION, value);
        editor.commit();
    }
    public String getDefaultMusicPanelFolder()
    {
        // The app's internal files directory, so the default music root is private to the app.
        return mContext.getFilesDir().getAbsolutePath();
    }
    public void setDefaultMusicPanelFolder()
    {
        setMusicPanelFolder(getDefaultMusicPanelFolder());
    }
    public String getMusicPanelFolder() {
        // The default is computed on each read, so until a folder is stored this follows
        // getFilesDir.
        return getSettings().getString(KEY_MUSICPANEL_FOLDER, getDefaultMusicPanelFolder());
    }
    public void setMusicPanelFolder(String folder) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(KEY_MUSICPANEL_FOLDER, folder);
        editor.commit();
    }

}
