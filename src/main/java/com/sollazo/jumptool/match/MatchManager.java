/*
 * Decodes the latest screen capture and measures the horizontal gap between two pixels: the first
 * pixel that differs from a sampled background colour, and the first later pixel that matches a
 * fixed piece colour. The gap is scaled to a 720-pixel-wide screen. getJumpDistance does the scan
 * and uses getTargetPosition and getStartPosition as its two pixel tests, and no state is kept
 * between calls.
 */
package com.sollazo.jumptool.match;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.sollazo.jumptool.ColorInfo;
import com.sollazo.jumptool.OtherUtil;
import com.sollazo.jumptool.TTManager;

//图片识别获取，以及距离值计算
public class MatchManager {
    public static final String TAG = "MatchManager";

    /**
     * Returns 0 when OtherUtil.isEmpty reports the bitmap empty, when no start pixel follows a
     * target, or when either one lies in column 0. Otherwise it returns the gap, raised to 1 if
     * zero, times the scale. For example, w 1080, targetX 700 and startX 400 give 300 * (720/1080)
     * = 200.
     */
    public static int getJumpDistance() {
        int targetX = 0, startX;
        boolean isFind = false;
        int R, G, B;
        int distance = 0;
        Bitmap bitmap = BitmapFactory.decodeFile( TTManager.SDCARD_PATH + "/tiaotiao.png" );
        if (!OtherUtil.isEmpty( bitmap )) {
            ColorInfo colorInfo = new ColorInfo();
            ColorInfo colorInfoTraget = new ColorInfo();
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            //只扫描图片中间一半的高度
            int start_h = h / 4;
            int end_h = h / 4 * 3;
            float scale = 720f / w;
            // Rows run top to bottom and columns left to right, so the target is the first
            // differing pixel in reading order, and the start is searched for only from the next
            // pixel on.
            for (int high = start_h; high < end_h; high++) {
                for (int wide = 0; wide < w; wide++) {
                    int pColor = bitmap.getPixel( wide, high );
                    R = Color.red( pColor );
                    G = Color.green( pColor );
                    B = Color.blue( pColor );
                    colorInfo.setRGB( R, G, B );
                    // The reference is sampled at column 5, five rows into the band.
                    // getTargetPosition reports no match while the reference red is zero, so no
                    // target can be found before this pixel, and none at all if the background red
                    // is zero.
                    if (wide == 5 && high == start_h + 5) {
                        colorInfoTraget.setRGB( R, G, B );
                    }
                    if (!isFind) {
                        if (getTargetPosition( colorInfo, colorInfoTraget )) {
                            isFind = true;
                            targetX = wide;
                            Log.e( TAG + "TargetX", targetX + "" );
                        }
                    } else {
                        if (getStartPosition( R, G, B )) {
                            startX = wide;
                            Log.e( TAG + "startX", startX + "" );
                            distance = Math.abs( targetX - startX );
                            if (targetX == 0 || startX == 0) {
                                distance = 0;
                            } else {
                                if (distance == 0) {
                                    distance = 1;
                                }
                                distance = (int) (distance * scale);
                            }
                            return distance;
                        }
                    }
                }
            }
        }
        return distance;
    }

    //识别目标棋子的位置
    private static boolean getTargetPosition(ColorInfo colorInfo, ColorInfo targetInfo) {
        // A pixel counts as different when any channel is 10 or more away from the reference; all
        // three channels strictly within 10 means background.
        int deVal = 10;
        if (targetInfo.getR() != 0) {
            if (colorInfo.R > targetInfo.R - deVal && colorInfo.R < targetInfo.R + deVal &&
                    colorInfo.G > targetInfo.G - deVal && colorInfo.G < targetInfo.G + deVal &&
                    colorInfo.B > targetInfo.B - deVal && colorInfo.B < targetInfo.B + deVal) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //识别起跳棋子的位置
    private static boolean getStartPosition(int R, int G, int B) {
        // The bounds are exclusive, so this accepts red 59 to 62, green 49 to 51 and blue 87 to
        // 89.
        if (R > 58 && R < 63 && G > 48 && G < 52 && B > 86 && B < 90) {
            return true;
        }
        return false;
    }
}
