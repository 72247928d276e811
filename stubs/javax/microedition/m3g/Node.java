/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    private boolean renderingEnabled = true;
    Group parent;

    /**
     * The flag is stored only; M3G also reads it back through isRenderingEnabled.
     */
    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }
}
