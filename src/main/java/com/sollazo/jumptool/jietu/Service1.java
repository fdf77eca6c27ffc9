/*
 * Shows a draggable floating button over other apps and, while it is toggled on, runs a repeating
 * loop: capture the screen with a root shell command, measure a jump distance from that capture
 * through MatchManager, then send a held press whose length grows with the distance. The Handler
 * carries the loop as two alternating messages, 0 for capture and 1 for measure-and-press. The
 * Start flag records whether the loop is running, so the button can toggle it. Shell commands run
 * on fresh threads so the handler's thread does not wait on them.
 */
package com.sollazo.jumptool.jietu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sollazo.jumptool.R;
import com.sollazo.jumptool.SharedPreferencesUtils;
import com.sollazo.jumptool.TTManager;
import com.sollazo.jumptool.click.Shell;
import com.sollazo.jumptool.match.MatchManager;

public class Service1 extends Service {
    private WindowManager.LayoutParams wmParams = null;
    private WindowManager mWindowManager = null;
    private LayoutInflater inflater = null;
    private LinearLayout mFloatLayout = null;
    private ImageButton mFloatView = null;
    /**
     * Toggled by the button, and true while messages 0 and 1 are being scheduled; click also
     * clears it once the stored count passes 50 and TTManager.isInstallVqs is false.
     */
    private boolean Start = false;
    /**
     * Message 1 follows message 0 a second later, giving the capture time to be written. Message 1
     * always schedules the next 0 three seconds on, so the loop keeps going even when nothing is
     * found.
     */
    final Handler handler = new Handler(  ) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    jietu();
                    sendEmptyMessageDelayed( 1, 1000 );
                    break;
                case 1:
                    int distance = MatchManager.getJumpDistance();
                    sendEmptyMessageDelayed( 0, 3000 );
                    // Distances above 10 are pressed as given, distances of 1 to 10 fall back to a
                    // fixed 140, and 0 means no match, so no press is sent.
                    if (distance > 10) {
                        click( distance );
                    } else if (distance > 0) {
                        click( 140 );
                    }
                    break;
            }
            super.handleMessage( msg );
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is built in onCreate, so the intent is ignored here, and the system does not
        // restart the service if it is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        //获取WindowManagerImpl.CompatModeWrapper
        mWindowManager = (WindowManager) getApplication().getSystemService( Context.WINDOW_SERVICE );
        //设置图片格式、效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        //设置悬浮窗口长宽数据
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        inflater = LayoutInflater.from( getApplication() );
        //获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate( R.layout.float_layout, null );
        //添加mFloatLayout
        mWindowManager.addView( mFloatLayout, wmParams );
        //浮动窗口按钮
        mFloatView = mFloatLayout.findViewById( R.id.float_id );
        // Measures the layout once with unspecified bounds, so getMeasuredWidth and
        // getMeasuredHeight return real sizes in the drag handler before any layout pass.
        mFloatLayout.measure( View.MeasureSpec.makeMeasureSpec( 0,
                View.MeasureSpec.UNSPECIFIED ), View.MeasureSpec
                .makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
        //设置拖拽事件
        mFloatView.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Centres the button under the finger, 25 pixels higher, and moves the window.
                // Returning false leaves the event unconsumed, so the click listener still fires.
                wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                mWindowManager.updateViewLayout( mFloatLayout, wmParams );
                return false;
            }
        } );
        //设置点击事件
        mFloatView.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if (Start) {
                    Start = false;
                    stopHandler();
                } else {
                    Start = true;
                    // The first capture happens three seconds after starting.
                    handler.sendEmptyMessageDelayed( 0, 3000 );
                    Toast.makeText( Service1.this, "开始", Toast.LENGTH_SHORT ).show();
                }
            }
        } );
    }

    private void stopHandler() {
        // Both message kinds are removed because either one may be pending, depending on where the
        // loop is.
        handler.removeMessages( 0 );
        handler.removeMessages( 1 );
        Toast.makeText( Service1.this, "停止", Toast.LENGTH_SHORT ).show();
    }

    //模拟屏幕点击
    private void click(final int distance) {
        // Counts presses in shared preferences; the value read here is the count before this
        // press, and it drives both the 50 limit and the 40 offset below.
        final int count = SharedPreferencesUtils.getIntDate( "tt_count" );
        if (!TTManager.isInstallVqs && count > 50) {
            Start = false;
            stopHandler();
        }
        SharedPreferencesUtils.setIntDate( "tt_count", count + 1 );
        new Thread() {
            @Override
            public void run() {
                int mDistance = 0;
                // TTManager.zf decides whether the user adjustment is added to or subtracted from
                // the distance.
                if (TTManager.zf) {
                    mDistance = distance + TTManager.user_set;
                } else {
                    mDistance = distance - TTManager.user_set;
                }

                if (count > 40) {
                    mDistance -= 10;
                }
                // The swipe starts and ends on the same point, so it acts as a press held for the
                // given milliseconds. For example, distance 200 and user_set 10 with zf true and
                // count at most 40 give 210, and 210 * 2.3 + 20 is about 503 ms.
                String[] cmds = {
                        "adb shell",
                        "input swipe 100 100 100 100 " + ((int) (mDistance * 2.3) + 20)};
                Shell.runSu( cmds );
            }
        }.start();
    }

    //模拟屏幕截图
    private void jietu() {
        new Thread() {
            @Override
            public void run() {
                // Writes the capture that MatchManager.getJumpDistance reads when message 1
                // arrives a second later.
                String[] cmds = {
                        "adb shell",
                        "screencap -p /sdcard/tiaotiao.png"
                };
                Shell.runSu( cmds );
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending loop messages so that no capture or press starts after the service is
        // gone.
        handler.removeCallbacksAndMessages( null );
        if (mFloatLayout != null) {
            mWindowManager.removeView( mFloatLayout );
        }
    }


}
