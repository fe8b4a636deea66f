/*
 * A Robocode robot that joins a radar, a wave-surfing movement and the Gun2 gun: run installs the
 * radar and movement, then keeps calling the radar's doRun, while the event handlers pass scans,
 * bullet results and painting to the gun, most after the superclass has seen them.
 */
package telbenia;

import java.awt.Graphics2D;

import telbenia.development.Gun2;
import telbenia.radar.BasicRadar;
import telbenia.wavesurfing.BasicWaveSurfer;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.ScannedRobotEvent;

public class Telbenia extends WaveSurferBot {

	private Gun2 gun = new Gun2(this);

	public void run() {
		// Lets the gun and radar turn without being dragged along by the turns beneath them.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setRadar(new BasicRadar(this));
		setMovement(new BasicWaveSurfer(this));
		while (true) {
			getRadar().doRun();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		super.onScannedRobot(e);
		gun.onScannedRobot(e);
	}

	public void onBulletHit(BulletHitEvent e) {
		super.onBulletHit(e);
		gun.onBulletHit(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		super.onBulletHitBullet(e);
		gun.onBulletHitBullet(e);
	}

	public void onBulletMissed(BulletMissedEvent e) {
		gun.onBulletMissed(e);
	}

	public void onPaint(Graphics2D g) {
		super.onPaint(g);
		gun.onPaint(g);
	}
}
