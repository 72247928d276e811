/**
 * Integer trig with 4096 angle units per full turn and results scaled by 4096, so cos(0) returns
 * 4096; sqrt truncates toward zero.
 */
public class Util3D {
	private Util3D() {
	}

	public final static int sqrt(final int x) {
		return (int) Math.sqrt(x);
	}

	private static final float dtr = (float) (Math.PI * 2 / 360);

	public final static int sin(final int angle) {
		float degree = (angle * 360) / 4096f;
		float rad = degree * dtr;
		double v = Math.sin(rad);
		return (int) (v * 4096);
	}

	public final static int cos(final int angle) {
		float degree = (angle * 360) / 4096f;
		float rad = degree * dtr;
		double v = Math.cos(rad);
		return (int) (v * 4096);

	}
}
