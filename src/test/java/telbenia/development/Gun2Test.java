/*
 * Checks Gun2's aim by feeding it one scan from a stub robot that reports a fixed position,
 * heading and energy and records the gun turn it is asked for.
 */
package telbenia.development;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import robocode.AdvancedRobot;
import robocode.Condition;
import robocode.ScannedRobotEvent;

public class Gun2Test {

	// Em (400, 250), virado para o norte, sem atirar: só guarda a virada do canhão
	static class Shooter extends AdvancedRobot {
		double gunTurn;

		public double getX() { return 400; }
		public double getY() { return 250; }
		public double getHeading() { return 0; }
		public double getHeadingRadians() { return 0; }
		public double getGunHeadingRadians() { return 0; }
		public double getEnergy() { return 100; }
		public double getGunHeat() { return 1; }
		public double getBattleFieldWidth() { return 800; }
		public double getBattleFieldHeight() { return 600; }
		public void setTurnGunRightRadians(double radians) { gunTurn = radians; }
		public void addCustomEvent(Condition condition) { }
	}

	@Test
	public void theAimWeighsEverySegmentation() {
		// Inimigo 250 ao norte, indo para leste: potência 1.9, diferença de heading 90, distância 250
		Gun2.statsC[1][11][2][40] = 1;
		Gun2.statsD[11][2][40] = 1;
		Gun2.statsE[2][4][8][2][10] = 1;
		Shooter robot = new Shooter();
		new Gun2(robot).onScannedRobot(new ScannedRobotEvent("enemy", 100, 0, 250, Math.PI / 2, 8));
		// Bullet speed is 20 − 3 × 1.9 = 14.3, so asin(8 / 14.3) ≈ 0.594 rad and 0.6 of it ≈ 0.356
		// rad; with gun heading 0 and the enemy due north, that offset is the whole turn.
		assertEquals(0.6 * Math.asin(8 / (20 - 3 * 1.9)), robot.gunTurn, 1e-9);
	}
}
