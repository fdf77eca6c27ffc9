/*
 * Draws synthetic 1440x800 screenshots and checks that MatchManager.getJumpDistance, reading the
 * fixed file on external storage, reports the piece-to-target gap at 720-pixel scale.
 */
package com.sollazo.jumptool.match;

import static org.junit.Assert.assertEquals;

import com.sollazo.jumptool.TTManager;
import com.sollazo.jumptool.jietu.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

@RunWith( RobolectricTestRunner.class )
public class MatchManagerTest {
    //1440 宽的截图：背景、一条接近背景色的条纹、x=1000 处的目标、往左 gap 处的棋子（gap < 0 时没有棋子）
    public static void screen(File file, int gap) throws Exception {
        BufferedImage image = new BufferedImage( 1440, 800, BufferedImage.TYPE_INT_RGB );
        Graphics2D g = image.createGraphics();
        g.setColor( new Color( 200, 200, 200 ) );
        g.fillRect( 0, 0, 1440, 800 );
        // The stripe differs from the background by at most 8 per channel (208, 192, 205 against
        // 200), so it must not be taken for the target or the piece.
        g.setColor( new Color( 208, 192, 205 ) );
        g.fillRect( 0, 250, 1440, 10 );
        g.setColor( new Color( 100, 150, 250 ) );
        g.fillRect( 1000, 300, 100, 50 );
        if (gap >= 0) {
            g.setColor( new Color( 60, 50, 88 ) );
            // The piece's left edge sits gap pixels left of the target's left edge at x=1000, in a
            // 20x50 block spanning y 400 to 450.
            g.fillRect( 1000 - gap, 400, 20, 50 );
        }
        ImageIO.write( image, "png", file );
    }

    @Test
    public void measuresGapScaledTo720Wide() throws Exception {
        Play.sdcard();
        File shot = new File( TTManager.SDCARD_PATH, "tiaotiao.png" );
        screen( shot, 300 );
        // A gap of 300 at 1440 wide halves to 150 at 720 wide.
        assertEquals( 150, MatchManager.getJumpDistance() );
        screen( shot, -1 );
        // A shot without a piece, and a missing file, must both give 0 instead of an error.
        assertEquals( 0, MatchManager.getJumpDistance() );
        shot.delete();
        assertEquals( 0, MatchManager.getJumpDistance() );
    }
}
