/*
 * Checks that BasicRadar tracks the enemy's energy from events between scans.
 */
package telbenia.radar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import telbenia.Telbenia;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;

public class BasicRadarTest {

	@Test
	public void enemyEnergyFollowsHitsAndRams() {
		Telbenia robot = new Telbenia();
		BasicRadar radar = new BasicRadar(robot);
		robot.lastScannedRobot.energy = 50;
		// 34 matches both the event's energy and a power-3 hit, 50 − (4 × 3 + 2 × 2); the next
		// hit, power 1, costs 4.
		radar.onBulletHit(new BulletHitEvent("enemy", 34, new Bullet(0, 0, 0, 3, "telbenia", "enemy", false, 1)));
		assertEquals(34, robot.lastScannedRobot.energy, 1e-9);
		radar.onBulletHit(new BulletHitEvent("enemy", 30, new Bullet(0, 0, 0, 1, "telbenia", "enemy", false, 2)));
		assertEquals(30, robot.lastScannedRobot.energy, 1e-9);
		// A power-2 bullet hitting us gives the enemy 3 × 2 = 6 back, and a ram costs it 0.6.
		radar.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 0, 0, 2, "enemy", "telbenia", false, 3)));
		assertEquals(36, robot.lastScannedRobot.energy, 1e-9);
		radar.onHitRobot(new HitRobotEvent("enemy", 0, 36, false));
		assertEquals(35.4, robot.lastScannedRobot.energy, 1e-9);
	}
}
