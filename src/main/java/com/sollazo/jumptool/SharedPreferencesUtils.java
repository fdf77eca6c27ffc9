/*
 * Static wrapper over one private preferences file that stores int values by key; init must supply
 * a context before any call.
 */
package com.sollazo.jumptool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    private static SharedPreferences getSp() {
        return mContext.getSharedPreferences( "jumptool", Context.MODE_PRIVATE );
    }

    public static int getIntDate(String key) {
        // A key never written reads as 0.
        return getSp().getInt( key, 0 );
    }

    public static void setIntDate(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getSp().edit().putInt( key, value ).apply();
    }
}
