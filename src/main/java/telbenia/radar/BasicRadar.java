package telbenia.radar;

import java.awt.geom.Point2D;

import telbenia.WaveSurferBot;
import telbenia.utility.ScannedRobot;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class BasicRadar extends Radar{

	public BasicRadar(WaveSurferBot robot) {
		super(robot);
	}

	@Override
	public void doRun() {
		// A turn remaining near zero means the lock sweep ended without a new scan, so the radar
		// spins again; with no opponents left it stays put.
		if (Math.abs(getRobot().getRadarTurnRemaining()) < 0.000001 && getRobot().getOthers() > 0)
		{
			// In the first ticks the radar has not found anyone yet, so no message is printed
			// then.
			if (getRobot().getTime() > 9)
				System.out.println("Lost radar lock");
			getRobot().setTurnRadarRightRadians(Double.POSITIVE_INFINITY);//scan forever se não tem travado em ninguém; só setta forever se não tiver nada travado (clausula acima)
		}
		// Commits the pending set calls, including the radar turn, and ends this turn.
		getRobot().execute();//roda esse movimento

	}

	@Override
	public void onHitRobot(HitRobotEvent e) {
		// Robot collisions cost both robots 0.6 energy, so the tracked enemy energy drops by the
		// same amount.
		getRobot().lastScannedRobot.energy -= .6;
	}

	@Override
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		
	}

	@Override
	public void onBulletHit(BulletHitEvent e) {
		double power = e.getBullet().getPower();
		
		// Robocode bullet damage: power 3 gives 12 + 4 = 16, power 0.5 gives 2.
		double damage = 4 * power;
		if (power > 1)
			damage += 2 * (power - 1);

		getRobot().lastScannedRobot.energy -= damage;
	}

	@Override
	public void onHitByBullet(HitByBulletEvent e) {
		/**
		 * não há evento avisando o inimigo que ele acertou, mas acertar implica ganho de energia pra ele,
		 * então a energia rastreada do inimigo é aumentada aqui
		 */
			getRobot().lastScannedRobot.energy += 3 * e.getBullet().getPower();
	}

	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		// cálculos dos ângulos radianos dos nossos objetos detectados e virado*
		
		double enemyAbsoluteBearing = getRobot().getHeadingRadians() + e.getBearingRadians();
		// Robocode headings run clockwise from north, so sin gives x and cos gives y.
		double ex = getRobot().getX()+ Math.sin(enemyAbsoluteBearing) * e.getDistance();
		double ey = getRobot().getY()+ Math.cos(enemyAbsoluteBearing) * e.getDistance();
		
		Point2D enemyLocation  = new Point2D.Double(ex, ey);
		// A fresh object on every scan drops any energy corrections made by the hit events since
		// the last scan.
		getRobot().lastScannedRobot = new ScannedRobot();
		getRobot().lastScannedRobot.energy = e.getEnergy();
		getRobot().lastScannedRobot.name = e.getName();
		getRobot().lastScannedRobot.bearing = enemyAbsoluteBearing;
		getRobot().lastScannedRobot.time = e.getTime();
		getRobot().lastScannedRobot.velocity = e.getVelocity();
		getRobot().lastScannedRobot.position = enemyLocation;

		
		/**
		 * o truque é: travar radar na posição em que o alvo está setando ele pra 2* o angulo que está focado
		 */
		double radarTurn = enemyAbsoluteBearing - getRobot().getRadarHeadingRadians();

		// normalRelativeAngle picks the shorter turn direction, and doubling it makes the radar
		// sweep past the target so it stays inside the scan arc.
		getRobot().setTurnRadarRightRadians(Utils.normalRelativeAngle(radarTurn) * 2);
	}

}
