/*
 * Aims and fires a guess-factor gun for an AdvancedRobot. Each scan sums five segmented statistics
 * tables, picks the best-scoring bin and turns the gun to the matching offset within the maximum
 * escape angle, firing when the gun is cool. Every scan also creates a Wave and registers it as a
 * custom event. Robocode's per-turn test() grows the wave's radius and, for waves without a real
 * bullet, scores the bin where the enemy was reached. Waves that carry a bullet are scored by the
 * hit or miss handlers instead, and every update writes straight into the shared static tables.
 */
package telbenia.development;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import telbenia.utility.FastTrig;
import telbenia.utility.ScannedRobot;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Gun2 {

	/**
	 * Bucket counts per segmentation dimension; indices computed in onScannedRobot must stay below
	 * them, e.g. distance/100 needs a distance under 1300.
	 */
	private static int SEG_HEADING_DIFFERENCE = 19;
	private static int SEG_DISTANCE = 13;
	private static int SEG_VELOCITY = 9;
	private static int SEG_BULLET_POWER = 4;
	private static int SEG_WALL_PROXIMITY = 3;

	/**
	 * 51 bins span guess factors -1..1, with bin 25 as factor 0, aimed straight at the enemy's
	 * bearing.
	 */
	public static int BINS = 51;
	/**
	 * Counter shared by all waves; it only feeds Wave.id.
	 */
	private static int WAVE_IDS = 0;
	
	//Wall, Bullet Power, Heading Difference, Last Velocity, Velocity, Distance
	public static double[][][][][][][] statsA = new double[SEG_WALL_PROXIMITY][SEG_BULLET_POWER][SEG_HEADING_DIFFERENCE][SEG_VELOCITY][SEG_VELOCITY][SEG_DISTANCE][BINS];
	//Wall, Bullet Power, Lateral Velocity, Distance
	public static double[][][][][] statsB = new double[SEG_WALL_PROXIMITY][SEG_BULLET_POWER][SEG_VELOCITY][SEG_DISTANCE][BINS];
	//Bullet Power, Heading Difference, Distance
	public static double[][][][] statsC = new double[SEG_BULLET_POWER][SEG_HEADING_DIFFERENCE][SEG_DISTANCE][BINS];
	//Heading Difference, Distance
	public static double[][][] statsD = new double[SEG_HEADING_DIFFERENCE][SEG_DISTANCE][BINS];
	//Wall, Last Velocity, Velocity, Distance
	public static double[][][][][] statsE = new double[SEG_WALL_PROXIMITY][SEG_VELOCITY][SEG_VELOCITY][SEG_DISTANCE][BINS];
	/**
	 * Grows by five for every bin touched in every update; it is capped at 200 when passed as the
	 * averaging depth.
	 */
	private static int readings = 0;
	
	private List<Wave> waves = new ArrayList<Wave>();
	private ScannedRobot lastScannedRobot = new ScannedRobot();
	/**
	 * Static and overwritten on each scan; every Wave.test() measures against this latest enemy
	 * position.
	 */
	private static Point2D targetPosition;

	AdvancedRobot r;

	public Gun2(AdvancedRobot r) {
		this.r = r;
	}

	/**
	 * Finds the wave that carried the missed bullet, penalises its aimed bin and unregisters it;
	 * it stops after the first match.
	 */
	public void onBulletMissed(BulletMissedEvent e) {
		for (int i = 0; i < waves.size(); i++) {
			Wave wave = waves.get(i);
			if (wave.checkBulletMiss(e.getBullet())) {
				waves.remove(wave);
				r.removeCustomEvent(wave);
				return;
			}
		}
	}

	/**
	 * Drops the wave whose bullet was destroyed without changing any statistics; returning right
	 * after remove stops the for-each from going on over a modified list.
	 */
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		for (Wave wave : waves) {
			if (e.getBullet().equals(wave.bullet)) {
				waves.remove(wave);
				r.removeCustomEvent(wave);
				return;
			}
		}
	}

	public void onBulletHit(BulletHitEvent e) {
		checkWavesForBullet(e.getBullet());
	}

	public void onHitByBullet(HitByBulletEvent e) {

	}

	public void onHitRobot(HitRobotEvent e) {

	}

	public void onPaint(Graphics2D g) {
		for (Wave wave : waves) {
			wave.draw(g);
		}
	}
	
	// 1 = corner, 0 = near one wall, 2 = away from walls
	private int getWallSegmentFrom(Point2D position) {
		int retorno = 2;
		double x = position.getX();
		double y = position.getY();
		boolean nearVerticalWalls = x < 50 || r.getBattleFieldWidth() - x < 50;
		boolean nearHorizontalWalls = y < 50 || r.getBattleFieldHeight() - y < 50;
		if (nearHorizontalWalls && nearVerticalWalls) {
			return 1;
		} else if (nearVerticalWalls || nearHorizontalWalls) {
			return 0;
		}
		return retorno;
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		double enemyAbsoluteBearing = r.getHeadingRadians() + e.getBearingRadians();
		double headingDifference = e.getHeading() - r.getHeading();
		double lateralVelocity = e.getVelocity() * FastTrig.sin(e.getHeadingRadians() - enemyAbsoluteBearing);
		
		// Sign of the enemy's motion across our line of sight; it stays 0 when the enemy is
		// stopped, which pins both the aim offset and the recorded guess factor to the centre bin.
		int enemyDirection = 0;
		if (e.getVelocity() != 0) {
			if (FastTrig.sin(e.getHeadingRadians() - enemyAbsoluteBearing) * (e.getVelocity()) < 0) {
				enemyDirection = -1;
			} else {
				enemyDirection = 1;
			}
		}
		
		boolean rammer = e.getDistance() < 200;
		
		// Full power within 200 pixels; otherwise at most 1.9, scaled down by our energy/16 and
		// the enemy's energy/2, e.g. our 16 and enemy 10 give 1.0.
		double power = rammer ? 3 : Math.min(1.9, Math.min(r.getEnergy() / 16, e.getEnergy() / 2));

		double aim = enemyAbsoluteBearing;

		double ex = r.getX() + FastTrig.sin(enemyAbsoluteBearing) * e.getDistance();
		double ey = r.getY() + FastTrig.cos(enemyAbsoluteBearing) * e.getDistance();
		targetPosition = new Point2D.Double(ex, ey);
		
		// The cast applies to the shifted degree value before integer division; -90 becomes 270/40
		// = 6, and the range (-360, 360) maps into 0..17.
		int segHeadingDifferenceIndex = (int) (headingDifference + 360) / 40;
		int segDistanceIndex = (int) e.getDistance() / 100;
		// 0 for powers below 1, 1 for 1..1.9, and 3 for the close-range power of 3.
		int segBulletPowerIndex = (int) power;
		
		// Velocity -8..8 maps to 0..8 via v/2 + 4, e.g. 3 gives 5 and -3 gives 2 after truncation
		// toward zero.
		int segLastEnemyVelocityIndex = (int) (lastScannedRobot.velocity/2 + ((SEG_VELOCITY - 1)/2));
		int segLateralVelocity = (int) (lateralVelocity/2 + ((SEG_VELOCITY - 1)/2));
		int segEnemyVelocityIndex = (int) (e.getVelocity()/2 + ((SEG_VELOCITY - 1)/2));
		int segWallProximityIndex = getWallSegmentFrom(targetPosition);
		
		// Starts at the centre bin and only a strictly higher sum replaces it, so an all-zero
		// table aims straight at the enemy.
		int bestIndex = (BINS - 1) / 2;
		
		// Live references into the static tables, so later updates made through the wave change
		// the tables in place.
		double[] auxA = statsA[segWallProximityIndex][segBulletPowerIndex][segHeadingDifferenceIndex][segLastEnemyVelocityIndex][segEnemyVelocityIndex][segDistanceIndex];
		double[] auxB = statsB[segWallProximityIndex][segBulletPowerIndex][segLateralVelocity][segDistanceIndex];
		double[] auxC = statsC[segBulletPowerIndex][segHeadingDifferenceIndex][segDistanceIndex];
		double[] auxD = statsD[segHeadingDifferenceIndex][segDistanceIndex];
		double[] auxE = statsE[segWallProximityIndex][segLastEnemyVelocityIndex][segEnemyVelocityIndex][segDistanceIndex];
		
		for (int i = 0; i < BINS; i++)
			if (auxA[bestIndex] + auxB[bestIndex] + auxC[bestIndex] + auxD[bestIndex] + auxE[bestIndex] < auxA[i] + auxB[i] + auxC[i] + auxD[i] + auxE[i]) {
				bestIndex = i;
			}

		
		// Created on every scan, fired or not; a wave without a bullet still learns from where the
		// enemy is reached.
		Wave wave = new Wave(new Point2D.Double(r.getX(), r.getY()), enemyAbsoluteBearing,
				power, enemyDirection, bestIndex, auxA, auxB, auxC, auxD, auxE);
		
		// Maps bin to guess factor: bin 0 gives -1, 25 gives 0 and 50 gives 1; the result is
		// scaled by direction and max escape angle to get the gun offset.
		double fator = 2.0 * bestIndex / (BINS - 1.0) - 1.0;
		double angleOffset = enemyDirection * fator * wave.getMaxEscapeAngle();
		double gunAdjust = Utils.normalRelativeAngle(aim - r.getGunHeadingRadians() + angleOffset);

		r.setTurnGunRightRadians(gunAdjust);

		// The wave is built before firing so the result of setFireBullet can be attached; if the
		// gun is still hot, the wave stays virtual.
		if (r.getGunHeat() == 0) {
			wave.setBullet(r.setFireBullet(power));
		}
		
		waves.add(wave);
		r.addCustomEvent(wave);
		// Replaced only after the segments are computed, so segLastEnemyVelocityIndex uses the
		// previous scan's velocity.
		lastScannedRobot = new ScannedRobot();
		lastScannedRobot.energy = e.getEnergy();
		lastScannedRobot.name = e.getName();
		lastScannedRobot.bearing = enemyAbsoluteBearing;
		lastScannedRobot.time = e.getTime();
		lastScannedRobot.velocity = e.getVelocity();
		lastScannedRobot.position = targetPosition;
		
	}

	/**
	 * Credits the wave whose bullet hit and unregisters it; first match only.
	 */
	private void checkWavesForBullet(Bullet b) {
		for (int i = 0; i < waves.size(); i++) {
			Wave wave = waves.get(i);
			if (wave.checkBullet(b)) {
				waves.remove(wave);
				r.removeCustomEvent(wave);
				return;
			}
		}
	}

	/**
	 * Expanding circle from our position at scan time, checked by Robocode each turn as a custom
	 * event condition.
	 */
	class Wave extends Condition {

		private int id;
		private double bulletPower;
		private double distanceTraveled;
		private double[] bufferA;
		private double[] bufferB;
		private double[] bufferC;
		private double[] bufferD;
		private double[] bufferE;
		private double initialAngle;
		private Bullet bullet;
		private Point2D initialPosition;
		private int enemyDirection;
		private int usedIndex;

		public Wave(Point2D initialPosition, double initialAngle,
				double bulletPower, int enemyDirection, int usedIndex, double[] bufferA, double[] bufferB,
				double[] bufferC, double[] bufferD, double[] bufferE) {
			this.id = WAVE_IDS++;
			this.initialPosition = initialPosition;
			this.initialAngle = initialAngle;
			this.bulletPower = bulletPower;
			this.enemyDirection = enemyDirection;
			this.usedIndex = usedIndex;
			this.bufferA = bufferA;
			this.bufferB = bufferB;
			this.bufferC = bufferC;
			this.bufferD = bufferD;
			this.bufferE = bufferE;
		}

		public int getUsedIndex() {
			return usedIndex;
		}

		public void setBullet(Bullet bullet) {
			this.bullet = bullet;
		}

		/**
		 * Robocode bullet speed rule, e.g. power 1.9 gives 14.3 and power 3 gives 11.
		 */
		public double getBulletSpeed() {
			return 20 - 3 * bulletPower;
		}

		private void updateTravel() {
			distanceTraveled += getBulletSpeed();
		}

		/**
		 * Only virtual waves learn here. Once the radius reaches the enemy, the enemy's angle from
		 * the origin becomes a clamped guess factor and bin, e.g. factor -0.5 gives round(12.5) =
		 * 13.
		 */
		public boolean checkHit(Point2D enemyPosition) {
			if (bullet == null && initialPosition.distance(enemyPosition) <= distanceTraveled) {
				double desiredDirection = FastTrig.atan2(enemyPosition.getX()
						- initialPosition.getX(), enemyPosition.getY()
						- initialPosition.getY());
				double angleOffset = Utils.normalRelativeAngle(desiredDirection - initialAngle);
				double guessFactor = Math.max(-1, Math.min(1, angleOffset / getMaxEscapeAngle())) * enemyDirection;
				int index = (int) Math.round(((BINS - 1) / 2) * (guessFactor + 1));
				
				for (int i = 0; i < bufferA.length; i++) {
					// Kernel centred on the reached bin: 1 there, 0.5 one bin away, 0.2 two bins
					// away.
					double value = 1.0 / (Math.pow(index - i, 2.0) + 1);
					// Each buffer update increments readings, so the depth rises by five per bin.
					bufferA[i] = telbenia.utility.Utils.rollingAvg(bufferA[i], value, Math.min(readings++, 200), 3);
					bufferB[i] = telbenia.utility.Utils.rollingAvg(bufferB[i], value, Math.min(readings++, 200), 3);
					bufferC[i] = telbenia.utility.Utils.rollingAvg(bufferC[i], value, Math.min(readings++, 200), 3);
					bufferD[i] = telbenia.utility.Utils.rollingAvg(bufferD[i], value, Math.min(readings++, 200), 3);
					bufferE[i] = telbenia.utility.Utils.rollingAvg(bufferE[i], value, Math.min(readings++, 200), 3);
				}
				return true;
			}
			return false;
		}

		public boolean checkBullet(Bullet b) {
			if (bullet != null && bullet.equals(b)) {
				for (int i = 0; i < bufferA.length; i++) {
					// Hit reward peaks at 2 on the aimed bin, twice the virtual-wave kernel.
					double value = 2.0 / (Math.pow(usedIndex - i, 2.0) + 1);
					bufferA[i] = telbenia.utility.Utils.rollingAvg(bufferA[i], value, Math.min(readings++, 200), 3);
					bufferB[i] = telbenia.utility.Utils.rollingAvg(bufferB[i], value, Math.min(readings++, 200), 3);
					bufferC[i] = telbenia.utility.Utils.rollingAvg(bufferC[i], value, Math.min(readings++, 200), 3);
					bufferD[i] = telbenia.utility.Utils.rollingAvg(bufferD[i], value, Math.min(readings++, 200), 3);
					bufferE[i] = telbenia.utility.Utils.rollingAvg(bufferE[i], value, Math.min(readings++, 200), 3);
				}
				return true;
			}
			return false;
		}

		public int getId() {
			return id;
		}

		public double getMaxEscapeAngle() {
			// Enemy top speed of 8 over bullet speed, e.g. asin(8/14.3) ≈ 0.59 radians at power
			// 1.9.
			return Math.asin(8 / getBulletSpeed());
		}

		public boolean checkBulletMiss(Bullet b) {
			if (bullet != null && bullet.equals(b)) {
				for (int i = 0; i < bufferA.length; i++) {
					// Only the aimed bin gets -0.5; every other bin is averaged toward 0.
					double value = i == usedIndex ? -0.5 / (Math.pow(usedIndex - i, 2.0) + 1) : 0;
					bufferA[i] = telbenia.utility.Utils.rollingAvg(bufferA[i], value, Math.min(readings++, 200), 3);
					bufferB[i] = telbenia.utility.Utils.rollingAvg(bufferB[i], value, Math.min(readings++, 200), 3);
					bufferC[i] = telbenia.utility.Utils.rollingAvg(bufferC[i], value, Math.min(readings++, 200), 3);
					bufferD[i] = telbenia.utility.Utils.rollingAvg(bufferD[i], value, Math.min(readings++, 200), 3);
					bufferE[i] = telbenia.utility.Utils.rollingAvg(bufferE[i], value, Math.min(readings++, 200), 3);
				}
				return true;
			}
			return false;
		}

		/**
		 * Always returns false, so the condition never fires onCustomEvent and serves only as a
		 * per-turn hook; the check runs before updateTravel, so the first test sees radius 0.
		 */
		public boolean test() {
			if (checkHit(targetPosition)) {
				r.removeCustomEvent(this);
				waves.remove(this);
				return false;
			}
			updateTravel();
			return false;
		}

		/**
		 * Only bufferA feeds the drawing's colour scale.
		 */
		public double getMinFactorFromBuffer() {
			double aux = Double.POSITIVE_INFINITY;
			for (double f : bufferA) {
				if (f < aux) {
					aux = f;
				}
			}
			return aux;
		}

		public double getMaxFactorFromBuffer() {
			double aux = Double.NEGATIVE_INFINITY;
			for (double f : bufferA) {
				if (f > aux) {
					aux = f;
				}
			}
			return aux;
		}

		public void draw(Graphics2D g) {
			double raio = distanceTraveled;
			double lado = raio * 2;
			double x = initialPosition.getX() - raio;
			double y = initialPosition.getY() - raio;
			// Starts the fan at one edge of the escape-angle range and steps one bin's share of
			// the span per arc.
			double initialArcAngleDegrees = telbenia.utility.Utils.toDegrees(initialAngle - getMaxEscapeAngle()) - 90;
			double arcAngleDegrees = telbenia.utility.Utils.toDegrees((getMaxEscapeAngle() * 2) / BINS);
			double maxFactor = getMaxFactorFromBuffer();
			double minFactor = getMinFactorFromBuffer();
			for (int i = 0; i < BINS; i++) {
				// If every bin is equal, the ratio is NaN, which casts to 0 and draws white.
				int colorSbtFactor = (int) (((bufferA[i] - minFactor) / (maxFactor - minFactor)) * 255);
				g.setColor(new Color(255, 255 - colorSbtFactor, 255 - colorSbtFactor));
				Arc2D arc = new Arc2D.Double(x, y, lado, lado, initialArcAngleDegrees, arcAngleDegrees, Arc2D.OPEN);
				g.draw(arc);
				initialArcAngleDegrees += arcAngleDegrees;
			}
		}

	}

}
