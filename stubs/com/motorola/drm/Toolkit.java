/*
 * Stand-in for a Motorola phone's DRM API (com.motorola.drm): this device holds no DRM right.
 */
package com.motorola.drm;

import javax.microedition.midlet.MIDlet;

public class Toolkit {
    private Toolkit() {
    }

    public static String getRight(MIDlet midlet) {
        return null;
    }
}
