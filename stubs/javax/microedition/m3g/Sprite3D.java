/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public class Sprite3D extends Node {
    private final Image2D image;
    private final int[] crop = new int[4];

    /**
     * The scaled flag and appearance are dropped, whereas M3G returns them from isScaled and
     * getAppearance.
     */
    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.image = image;
        setCrop(0, 0, image.getWidth(), image.getHeight());
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        crop[0] = cropX;
        crop[1] = cropY;
        crop[2] = width;
        crop[3] = height;
    }
}
