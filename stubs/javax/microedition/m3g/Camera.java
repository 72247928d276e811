/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public class Camera extends Node {
    private final float[] perspective = new float[4];

    /**
     * Values are stored unchecked; M3G throws IllegalArgumentException unless 0 < fovy < 180.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        perspective[0] = fovy;
        perspective[1] = aspectRatio;
        perspective[2] = near;
        perspective[3] = far;
    }
}
