/*
 * Invisible launcher: stores the application context, starts the floating-button service, then
 * closes itself at once.
 */
package com.sollazo.jumptool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollazo.jumptool.jietu.Service1;

//启动悬浮按钮服务
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Must precede any preference read, since getSp dereferences the static context, which
        // stays null until init runs.
        SharedPreferencesUtils.init( getApplicationContext() );
        startService( new Intent( this, Service1.class ) );
        finish();
    }
}
