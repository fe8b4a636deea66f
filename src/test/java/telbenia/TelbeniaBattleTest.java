/*
 * Runs two real ten-round battles once before all tests: this robot against TrackFire, and
 * SittingDuck against TrackFire as a baseline. A listener per battle keeps the results, counts the
 * turns both robots live, counts the turns the first robot's radar points at the enemy, and
 * collects that robot's console output. The tests then check wins, the output, the radar lock
 * ratio, damage taken against the baseline, and damage dealt.
 */
package telbenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

// Batalhas no próprio Robocode (pacote robocode do Debian), com o robô de target/classes
public class TelbeniaBattleTest {

	private static final int ROUNDS = 10;

	private static RobocodeEngine engine;
	private static Battle telbenia;
	private static Battle sittingDuck;

	static class Battle extends BattleAdaptor {
		BattleResults[] results;
		int turns;
		int lockedTurns;
		int radarOnEnemy;
		StringBuilder output = new StringBuilder();

		/**
		 * Runs the whole battle inside the constructor; the final true makes runBattle wait until
		 * it ends, so the fields are filled on return, and removing the listener afterwards keeps
		 * the second battle's events out of this one.
		 */
		Battle(String robots) {
			engine.addBattleListener(this);
			engine.runBattle(new BattleSpecification(ROUNDS, new BattlefieldSpecification(800, 600), engine.getLocalRepository(robots)), true);
			engine.removeBattleListener(this);
		}

		@Override
		public void onBattleCompleted(BattleCompletedEvent e) {
			results = e.getIndexedResults();
		}

		@Override
		public void onTurnEnded(TurnEndedEvent e) {
			IRobotSnapshot me = e.getTurnSnapshot().getRobots()[0];
			IRobotSnapshot enemy = e.getTurnSnapshot().getRobots()[1];
			output.append(me.getOutputStreamSnapshot());
			if (me.getState() == RobotState.DEAD || enemy.getState() == RobotState.DEAD)
				return;
			turns++;
			double bearing = Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY());
			boolean onEnemy = Math.abs(Utils.normalRelativeAngle(me.getRadarHeading() - bearing)) < Math.PI / 8;
			// Once the radar has first pointed at the enemy, every later living turn counts,
			// across rounds too, since nothing resets it.
			if (onEnemy || lockedTurns > 0)
				lockedTurns++;
			if (onEnemy)
				radarOnEnemy++;
		}

		double damageTakenPerTurn() {
			// The cast avoids integer division; for example 300 damage over 6000 turns gives 0.05.
			return (double) results[1].getBulletDamage() / turns;
		}
	}

	@BeforeClass
	public static void fight() {
		engine = new RobocodeEngine(new File("target/robocode"));
		telbenia = new Battle("telbenia.Telbenia*,sample.TrackFire");
		sittingDuck = new Battle("sample.SittingDuck,sample.TrackFire");
	}

	@AfterClass
	public static void close() {
		engine.close();
	}

	@Test
	public void itLoadsAndWinsMostRounds() {
		assertTrue(telbenia.results[0].getTeamLeaderName().startsWith("telbenia.Telbenia"));
		// More than ROUNDS / 2, so at least 6 wins out of 10.
		assertTrue(telbenia.results[0].getFirsts() > ROUNDS / 2);
		assertFalse(telbenia.output.toString(), telbenia.output.toString().contains("Exception"));
	}

	@Test
	public void radarStaysLockedOnTheEnemy() {
		assertTrue(telbenia.radarOnEnemy + " of " + telbenia.lockedTurns, telbenia.radarOnEnemy > 0.9 * telbenia.lockedTurns);
	}

	@Test
	public void surfingDodgesHeadOnFire() {
		assertTrue(telbenia.damageTakenPerTurn() + " against " + sittingDuck.damageTakenPerTurn(),
				telbenia.damageTakenPerTurn() < sittingDuck.damageTakenPerTurn() / 4);
	}

	@Test
	public void gunHitsTheEnemy() {
		assertTrue(telbenia.results[0].getBulletDamage() > 0);
	}
}
