/*
 * Static geometry and physics helpers where angles are radians measured clockwise from north, so
 * sine gives x and cosine gives y.
 */
package telbenia.utility;

import java.awt.geom.Point2D;

public class Utils {

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	public static double bulletVelocity(double power) {
		// For example, power 3 gives speed 11.
		return 20 - 3 * power;
	}

	// ângulo absoluto de from para to no sistema do Robocode: radianos, horário a partir do norte
	public static double absoluteBearing(Point2D from, Point2D to) {
		return FastTrig.atan2(to.getX() - from.getX(), to.getY() - from.getY());
	}

	public static Point2D project(Point2D from, double angle, double distance) {
		return new Point2D.Double(from.getX() + FastTrig.sin(angle) * distance, from.getY() + FastTrig.cos(angle) * distance);
	}

	public static double getMaxTurningInOneTick(double velocity) {
		// For example, velocity 8 allows 4 degrees per tick.
		return Math.toRadians(10 - 0.75 * Math.abs(velocity));
	}

	public static double limit(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}

	public static double rollingAvg(double value, double newEntry, double depth, double weighting) {
		// Weighted mean, e.g. value 0, entry 1, depth 3 and weighting 1 give 0.25.
		return (value * depth + newEntry * weighting) / (depth + weighting);
	}
}
