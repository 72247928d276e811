/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    private int blending;

    /**
     * Any int is kept; M3G throws IllegalArgumentException for an unknown blending mode.
     */
    public void setBlending(int mode) {
        blending = mode;
    }
}
