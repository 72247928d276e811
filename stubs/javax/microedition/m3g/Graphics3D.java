/*
 * Stand-in for the phone's JSR-184 (M3G) renderer, which MicroEmulator has not got:
 * only the members the game calls; it keeps what the game reads back and draws nothing.
 */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;
    private Object target;
    private final int[] viewport = new int[4];

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /**
     * Any non-null object binds here; M3G takes only a Graphics or Image2D and throws
     * IllegalArgumentException for others.
     */
    public void bindTarget(Object target) {
        if (target == null || this.target != null) {
            throw new IllegalStateException();
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    /**
     * There is no check here; M3G throws IllegalArgumentException for a width or height of zero or
     * less.
     */
    public void setViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    /** 不绘制任何东西 */
    public void render(World world) {
        if (target == null || world.getActiveCamera() == null) {
            throw new IllegalStateException();
        }
    }
}
