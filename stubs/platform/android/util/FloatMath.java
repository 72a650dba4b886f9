// Stand-in for android.util.FloatMath, which the app's old platform had and API 23 removed.
package android.util;

public class FloatMath {
	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
