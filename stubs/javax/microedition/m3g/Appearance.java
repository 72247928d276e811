/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private CompositingMode compositingMode;

    /**
     * The mode is kept only; M3G also returns it from getCompositingMode.
     */
    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }
}
