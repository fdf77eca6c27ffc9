/*
 * Robolectric harness that drives the app as a user would: it points external storage at a test
 * directory, launches MainActivity, builds the service from the intent it started, finds the
 * floating button among the shadow window manager's views and clicks it to start and stop. round
 * advances the main looper and joins worker threads so a scheduled round finishes, and presses
 * reads the log of input commands. Service1Test and MatchManagerTest reuse these helpers.
 */
package com.sollazo.jumptool.jietu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.jumptool.MainActivity;
import com.sollazo.jumptool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

//启动：像用户一样启动应用，点击悬浮按钮，运行 -Drounds 轮，再点击停止；打印每个提示和每次按压
@RunWith( RobolectricTestRunner.class )
public class Play {
    /**
     * Both paths come from environment variables; if either is unset, new File(null) throws and
     * the class fails to load.
     */
    public static final File SDCARD = new File( System.getenv( "SDCARD_DIR" ) );
    static final File LOG = new File( System.getenv( "INPUT_LOG" ) );

    //手机的 /sdcard 即 stubs 使用的目录
    public static void sdcard() {
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory( SDCARD.toPath() );
        // Removes a screenshot left by an earlier test, so one test never measures another's
        // image.
        new File( SDCARD, "tiaotiao.png" ).delete();
    }

    static ServiceController<Service1> start() {
        sdcard();
        // Cleared so presses shows only the commands issued during this test.
        LOG.delete();
        Robolectric.buildActivity( MainActivity.class ).setup();
        // Robolectric records startService instead of running the service, so the service is built
        // from the recorded intent and created here by hand.
        Intent intent = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedService();
        return Robolectric.buildService( Service1.class, intent ).create();
    }

    /**
     * Searches every view the window manager holds for float_id; null means the button has been
     * removed.
     */
    static View button(Service1 service) {
        ShadowWindowManagerImpl wm = Shadow.extract( service.getSystemService( Context.WINDOW_SERVICE ) );
        for (View view : wm.getViews()) {
            View button = view.findViewById( R.id.float_id );
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    //等待 root shell 的线程结束
    static void waitShell() throws InterruptedException {
        // Joins each thread whose name starts with Thread-, the default name of unnamed Java
        // threads, blocking until all of them end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith( "Thread-" )) {
                thread.join();
            }
        }
    }

    static void round() throws InterruptedException {
        // Two idle steps, each followed by a join, let posted work run, and then let work posted
        // after the shell threads end run too.
        ShadowLooper.idleMainLooper( 3, TimeUnit.SECONDS );
        waitShell();
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
        waitShell();
    }

    static String presses() throws Exception {
        // Empty string when nothing has written the log yet.
        return LOG.exists() ? Files.readString( LOG.toPath() ) : "";
    }

    @Test
    public void play() throws Exception {
        View button = button( start().get() );
        button.performClick();
        System.out.println( ShadowToast.getTextOfLatestToast() );
        // The round count comes from the system property rounds, default 1; zero or a negative
        // value skips the loop.
        for (int i = Integer.getInteger( "rounds", 1 ); i > 0; i--) {
            int toasts = ShadowToast.shownToastCount();
            round();
            // Prints a toast only if a new one appeared this round, so stale text is not repeated.
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println( ShadowToast.getTextOfLatestToast() );
            }
        }
        button.performClick();
        System.out.println( ShadowToast.getTextOfLatestToast() );
        System.out.print( presses() );
    }
}
