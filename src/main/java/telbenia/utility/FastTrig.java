/*
 * Approximates sine, cosine and tangent with one sine table that the static block fills once. The
 * inverse functions pass straight to Math.
 */
package telbenia.utility;

public class FastTrig {

	private static final int DIVISIONS = 8192;
	private static final double K = DIVISIONS / (2 * Math.PI);
	private static final double[] sineTable = new double[DIVISIONS];

	static {
		for (int i = 0; i < DIVISIONS; i++)
			sineTable[i] = Math.sin(i / K);
	}

	public static double sin(double value) {
		// Rounds the angle to one of 8192 steps per turn. Masking with DIVISIONS-1 wraps negative
		// or large angles because DIVISIONS is a power of two, e.g. PI/2 gives index 2048.
		return sineTable[(int) Math.round(value * K) & (DIVISIONS - 1)];
	}

	public static double cos(double value) {
		// A quarter-turn shift turns sine into cosine.
		return sin(value + Math.PI / 2);
	}

	public static double tan(double value) {
		return sin(value) / cos(value);
	}

	public static double asin(double value) {
		return Math.asin(value);
	}

	public static double acos(double value) {
		return Math.acos(value);
	}

	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}
}
