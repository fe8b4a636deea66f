/*
 * Tests EnemyWave and BasicWaveSurfer without a battle: segment indices, where a logged hit lands,
 * argument checks, danger painting, wall smoothing, and which wave is surfed next, reaching
 * private members through reflection.
 */
package telbenia.wavesurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

import telbenia.WaveSurferBot;
import telbenia.utility.Utils;
import telbenia.wavesurfing.buffer.SurfBufferA;

public class SurfingTest {

	private static final Point2D ENEMY = new Point2D.Double(400, 300);

	/**
	 * Every wave starts at ENEMY and differs only in lateral velocity; (400, 600) lies 300 due
	 * north of ENEMY.
	 */
	private EnemyWave wave(double lateralVelocity) {
		return new EnemyWave(ENEMY, 0, 0, 3, 1, 300, 0, lateralVelocity, new Point2D.Double(400, 600),
				0, 0, 0, 0, 0, 0, 0, 0, false, null);
	}

	@Test
	public void lateralVelocitySegmentsTellLeftFromRight() {
		assertEquals(0, wave(-8).getSegLateralVelocity());
		assertEquals(4, wave(8).getSegLateralVelocity());
	}

	@Test
	public void aHitTeachesTheBufferStatsItsBin() {
		EnemyWave wave = wave(0);
		new SurfBufferA(1).setSegmentationOn(wave);
		wave.logHit(Utils.project(ENEMY, Math.PI, 200)); // behind the wave: its index is past the last bin
		// Taking the 71 bins as painted() spreads them from minus to plus the escape angle, an
		// offset of 20/35 ≈ 0.571 falls in bin 55, which spans about 0.549 to 0.577.
		wave.logHit(Utils.project(ENEMY, wave.getMaxEscapeAngle() * 20 / 35, 200));
		// A fresh instance sees the hits because the table is static.
		double[] stats = new SurfBufferA(1).getSegmentedBuffer(wave.getSegInitialDistance()).getSegmentedBuffer();
		for (int i = 0; i < stats.length; i++)
			assertTrue("bin " + i, i == 55 || stats[i] < stats[55]);
		assertTrue(stats[55] > 0);
	}

	@Test(expected = IllegalArgumentException.class)
	public void aBufferRefusesSegmentsOfAnotherShape() {
		new SurfBufferA(1).getSegmentedBuffer(1, 2);
	}

	@Test
	public void drawPaintsTheArcsByDanger() {
		EnemyWave wave = wave(0);
		double[] bins = new double[71];
		bins[60] = 1;
		// Only bin 60 carries danger, so it should be painted red and the empty bin 10 white.
		wave.addSegmentedBuffer(bins, 1);
		wave.updateTraveledDistanceFrom(10);
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		wave.draw(g);
		g.dispose();
		assertTrue(painted(image, wave, 60, 0xFF0000));
		assertTrue(painted(image, wave, 10, 0xFFFFFF));
	}

	private boolean painted(BufferedImage image, EnemyWave wave, int bin, int rgb) {
		// Bin 60, for instance, sits at (60.5 × 2 / 71 − 1) ≈ 0.704 escape angles past the initial
		// angle.
		double bearing = wave.getInitialAngle() + wave.getMaxEscapeAngle() * ((bin + 0.5) * 2 / 71 - 1);
		Point2D p = Utils.project(wave.getInitialPosition(), bearing, wave.getTraveledDistance());
		for (int x = -2; x <= 2; x++)
			for (int y = -2; y <= 2; y++)
				if ((image.getRGB((int) p.getX() + x, (int) p.getY() + y) & 0xFFFFFF) == rgb)
					return true;
		return false;
	}

	@Test
	public void wallSmoothingTurnsAlongTheWall() {
		BasicWaveSurfer surfer = new BasicWaveSurfer(null);
		Point2D nearWestWall = new Point2D.Double(30, 300);
		// From 30 off the west wall facing west, both directions must keep a 160 projection past W
		// − 1 in x; cos > 0 means clockwise turns north, cos < 0 the other turns south.
		double clockwise = surfer.wallSmoothing(nearWestWall, 3 * Math.PI / 2, 1);
		double counterClockwise = surfer.wallSmoothing(nearWestWall, 3 * Math.PI / 2, -1);
		assertTrue(Utils.project(nearWestWall, clockwise, 160).getX() > BasicWaveSurfer.W - 1);
		assertTrue(Utils.project(nearWestWall, counterClockwise, 160).getX() > BasicWaveSurfer.W - 1);
		assertTrue(Math.cos(clockwise) > 0);
		assertTrue(Math.cos(counterClockwise) < 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theNextWaveIsTheOneThatArrivesAfter() throws Exception {
		BasicWaveSurfer surfer = new BasicWaveSurfer(new WaveSurferBot() {
			public double getX() { return 400; }
			public double getY() { return 600; }
		});
		EnemyWave first = wave(0), second = wave(0);
		// The first wave has travelled further, so it reaches us sooner even though it is added
		// after the second.
		first.updateTraveledDistanceFrom(10);
		second.updateTraveledDistanceFrom(5);
		Field field = BasicWaveSurfer.class.getDeclaredField("enemyWaves");
		field.setAccessible(true);
		List<EnemyWave> waves = (List<EnemyWave>) field.get(surfer);
		waves.add(second);
		waves.add(first);
		Method next = BasicWaveSurfer.class.getDeclaredMethod("getNextSurfableWaveAfter", EnemyWave.class);
		next.setAccessible(true);
		assertEquals(first, next.invoke(surfer, (EnemyWave) null));
		assertEquals(second, next.invoke(surfer, first));
		assertNull(next.invoke(surfer, second));
	}
}
