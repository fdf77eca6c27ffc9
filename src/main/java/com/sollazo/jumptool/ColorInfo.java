/*
 * Mutable holder for one pixel's red, green and blue channel values.
 */
package com.sollazo.jumptool;

//像素的颜色值
public class ColorInfo {
    public int R, G, B;

    public void setRGB(int r, int g, int b) {
        R = r;
        G = g;
        B = b;
    }

    public int getR() {
        return R;
    }
}
