/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    Vector children = new Vector();

    public int animate(int time) {
        return 0;
    }

    /** 把引用的子对象填入 references（为 null 时只取数量） */
    public int getReferences(Object3D[] references) {
        if (references != null) {
            children.copyInto(references);
        }
        return children.size();
    }

    public int getAnimationTrackCount() {
        return 0;
    }

    public AnimationTrack getAnimationTrack(int index) {
        throw new IndexOutOfBoundsException();
    }

    /**
     * Unlike M3G, only the class and children are copied. A class without a no-argument
     * constructor, such as Sprite3D, throws IllegalStateException.
     */
    public Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        for (int i = 0; i < children.size(); i++) {
            copy.children.addElement(((Object3D) children.elementAt(i)).duplicate());
        }
        return copy;
    }
}
