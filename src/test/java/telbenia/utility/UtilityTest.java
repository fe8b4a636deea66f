/*
 * Tests LimitedList ordering and eviction, bearing and projection in a clockwise-from-north frame
 * with y growing north, and the fast sine, cosine and tangent against Math.
 */
package telbenia.utility;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void limitedListKeepsTheNewestFirstAndDropsTheOldest() {
		List<Integer> list = new LimitedList<Integer>(3);
		// Adding 1 to 4 with limit 3 leaves 4, 3, 2; the 1 is dropped.
		for (int i = 1; i <= 4; i++)
			list.add(i);
		assertEquals(3, list.size());
		assertEquals(4, (int) list.get(0));
		assertEquals(2, (int) list.get(2));
	}

	@Test
	public void bearingAndProjectionAreClockwiseFromNorth() {
		Point2D origin = new Point2D.Double(100, 100);
		assertEquals(0, Utils.absoluteBearing(origin, new Point2D.Double(100, 200)), 1e-9);
		assertEquals(Math.PI / 2, Utils.absoluteBearing(origin, new Point2D.Double(200, 100)), 1e-9);
		Point2D east = Utils.project(origin, Math.PI / 2, 50);
		assertEquals(150, east.getX(), 0.1);
		assertEquals(100, east.getY(), 0.1);
		// The target lies 30 east and 40 south, exactly 50 away, so projecting 50 along its
		// bearing must land back on it.
		Point2D target = new Point2D.Double(130, 60);
		Point2D projected = Utils.project(origin, Utils.absoluteBearing(origin, target), 50);
		assertEquals(target.getX(), projected.getX(), 0.1);
		assertEquals(target.getY(), projected.getY(), 0.1);
	}

	@Test
	public void fastTrigFollowsMath() {
		// Samples 2000 angles over several turns each way.
		for (double a = -10; a < 10; a += 0.01) {
			assertEquals(Math.sin(a), FastTrig.sin(a), 1e-3);
			assertEquals(Math.cos(a), FastTrig.cos(a), 1e-3);
		}
		assertEquals(1, FastTrig.tan(Math.PI / 4), 1e-3);
		assertEquals(-Math.sqrt(3), FastTrig.tan(-Math.PI / 3), 1e-2);
	}
}
