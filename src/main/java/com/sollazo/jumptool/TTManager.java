/*
 * Global mutable settings, read and written directly as static fields.
 */
package com.sollazo.jumptool;

import android.os.Environment;

public class TTManager {
    //手机截图所在的目录
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static boolean isInstallVqs = false;
    //用户对按压距离的修正
    public static boolean zf = true;
    public static int user_set = 0;
}
