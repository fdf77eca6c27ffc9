/*
 * Robolectric tests that check the floating-button service by its visible effects: window layout
 * params, toasts, whether message 0 is pending on its handler, and the input commands logged per
 * round. Each test starts from a fresh launch through Play.start, and screenshots are drawn by
 * MatchManagerTest.screen into the file named by SCREEN_PNG.
 */
package com.sollazo.jumptool.jietu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sollazo.jumptool.SharedPreferencesUtils;
import com.sollazo.jumptool.match.MatchManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class Service1Test {
    private static final File SCREEN = new File( System.getenv( "SCREEN_PNG" ) );
    private ServiceController<Service1> controller;
    private Service1 service;
    private View button;

    @Before
    public void setUp() {
        controller = Play.start();
        service = controller.get();
        button = Play.button( service );
    }

    private WindowManager.LayoutParams params() {
        // The root view is the one added to the window manager, so its params hold the window's
        // type and position.
        return (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
    }

    @Test
    public void launchShowsFloatingButtonTopLeft() {
        assertEquals( WindowManager.LayoutParams.TYPE_PHONE, params().type );
        assertEquals( 0, params().x );
        assertEquals( 0, params().y );
    }

    @Test
    public void dragMovesWindow() {
        // A move to (300, 400) must centre the window under the finger: x is 300 minus half the
        // width, and y is 400 minus half the height minus 25.
        button.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_MOVE, 300, 400, 0 ) );
        assertEquals( 300 - button.getMeasuredWidth() / 2, params().x );
        assertEquals( 400 - button.getMeasuredHeight() / 2 - 25, params().y );
    }

    @Test
    public void tapStartsThenStopsRounds() {
        button.performClick();
        assertEquals( "开始", ShadowToast.getTextOfLatestToast() );
        // A pending message 0 means rounds are scheduled; the second click must remove it.
        assertTrue( service.handler.hasMessages( 0 ) );
        button.performClick();
        assertEquals( "停止", ShadowToast.getTextOfLatestToast() );
        assertFalse( service.handler.hasMessages( 0 ) );
    }

    @Test
    public void roundScreenshotsMeasuresAndPresses() throws Exception {
        MatchManagerTest.screen( SCREEN, 200 );
        button.performClick();
        Play.round();
        // A 200 px gap on the 1440-wide shot measures 100 after halving, which must give a 249
        // press; the next shot, with gap 10, must give 342.
        assertEquals( "input swipe 100 100 100 100 249\n", Play.presses() );
        MatchManagerTest.screen( SCREEN, 10 );
        Play.round();
        assertTrue( Play.presses().endsWith( "249\ninput swipe 100 100 100 100 342\n" ) );
        SCREEN.delete();
        // With both screenshot files removed, a round presses nothing but still keeps message 0
        // pending, so a missing image does not end the loop.
        Play.sdcard();
        Play.round();
        assertEquals( 2, Play.presses().split( "\n" ).length );
        assertTrue( service.handler.hasMessages( 0 ) );
    }

    @Test
    public void trialLimitShortensThenStopsRounds() throws Exception {
        MatchManagerTest.screen( SCREEN, 200 );
        // A count of 45 still allows a round but shortens the press for the same 100 distance to
        // 226; at 51 the next round stops with the stop toast, and a later click starts again.
        SharedPreferencesUtils.setIntDate( "tt_count", 45 );
        button.performClick();
        Play.round();
        assertEquals( "input swipe 100 100 100 100 226\n", Play.presses() );
        assertTrue( service.handler.hasMessages( 0 ) );
        SharedPreferencesUtils.setIntDate( "tt_count", 51 );
        Play.round();
        assertEquals( "停止", ShadowToast.getTextOfLatestToast() );
        assertFalse( service.handler.hasMessages( 0 ) );
        button.performClick();
        assertEquals( "开始", ShadowToast.getTextOfLatestToast() );
    }

    @Test
    public void destroyRemovesFloatingButtonAndEndsRounds() throws Exception {
        MatchManagerTest.screen( SCREEN, 200 );
        button.performClick();
        // Destroying while running must remove the window and cancel rounds: afterwards no
        // screenshot file is written and no press is logged.
        controller.destroy();
        assertNull( Play.button( service ) );
        Play.round();
        assertFalse( new File( Play.SDCARD, "tiaotiao.png" ).exists() );
        assertEquals( "", Play.presses() );
    }
}
