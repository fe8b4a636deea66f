/*
 * Abstract movement component bound to one WaveSurferBot: subclasses implement handlers for the
 * bot's battle, custom and paint events plus doSurfing, and reach the bot through getRobot.
 */
package telbenia.wavesurfing;

import java.awt.Graphics2D;

import telbenia.WaveSurferBot;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;

public abstract class WaveSurferMovement {
	/**
	 * Set once in the constructor and never reassigned here; subclasses reach it only through
	 * getRobot.
	 */
	private WaveSurferBot robot;

	public WaveSurferMovement(WaveSurferBot robot) {
		this.robot = robot;
	}

	public abstract void onHitRobot(HitRobotEvent e);

	public abstract void onBulletHitBullet(BulletHitBulletEvent e);

	public abstract void onBulletHit(BulletHitEvent e);

	public abstract void onHitByBullet(HitByBulletEvent e);

	public abstract void onScannedRobot(ScannedRobotEvent e);

	public abstract void doSurfing();

	public abstract void onPaint(Graphics2D g);
	
	public abstract void onCustomEvent(CustomEvent e);

	public WaveSurferBot getRobot() {
		return robot;
	}
}
