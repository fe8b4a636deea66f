/*
 * An abstract Robocode robot that keeps a radar and a wave-surfing movement component, both set
 * from outside, and forwards battle events to them. Bullet and collision events go to the radar
 * first, then to the movement. Scans go to the movement first, then to the radar. Painting and
 * custom events go only to the movement. Both setters must run before events arrive, because each
 * handler calls its fields directly and a null field throws.
 */
package telbenia;

import java.awt.Graphics2D;

import telbenia.radar.Radar;
import telbenia.utility.ScannedRobot;
import telbenia.wavesurfing.WaveSurferMovement;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

public abstract class WaveSurferBot extends AdvancedRobot {

	private Radar radar;
	private WaveSurferMovement movement;

	/**
	 * Public and created up front, so readers never see null; nothing in this class updates it.
	 */
	public ScannedRobot lastScannedRobot = new ScannedRobot();

	public void setRadar(Radar radar) {
		this.radar = radar;
	}

	public void setMovement(WaveSurferMovement movement) {
		this.movement = movement;
	}

	public Radar getRadar() {
		return radar;
	}

	public WaveSurferMovement getMovement() {
		return movement;
	}

	public void onPaint(Graphics2D g) {
		movement.onPaint(g);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		radar.onBulletHitBullet(e);
		movement.onBulletHitBullet(e);
	}
	
	public void onBulletHit(BulletHitEvent e) {
		radar.onBulletHit(e);
		movement.onBulletHit(e);
	}
	
	public void onHitByBullet(HitByBulletEvent e) {
		radar.onHitByBullet(e);
		movement.onHitByBullet(e);
	}
	
	public void onHitRobot(HitRobotEvent e) {
		radar.onHitRobot(e);
		movement.onHitRobot(e);
	}
	
	public void onCustomEvent(CustomEvent e) {
		movement.onCustomEvent(e);
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		movement.onScannedRobot(e);
		radar.onScannedRobot(e);
	}
}
