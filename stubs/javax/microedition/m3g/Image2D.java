/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    private final int format;
    private final int width;
    private final int height;

    /** image 是 lcdui 的 Image */
    public Image2D(int format, Object image) {
        Image im = (Image) image;
        this.format = format;
        this.width = im.getWidth();
        this.height = im.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
