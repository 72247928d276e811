/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public class Group extends Node {

    public void addChild(Node child) {
        // Null throws IllegalArgumentException here, not M3G's NullPointerException, and an
        // ancestor is not refused.
        if (child == null || child == this || child.parent != null) {
            throw new IllegalArgumentException();
        }
        child.parent = this;
        children.addElement(child);
    }
}
