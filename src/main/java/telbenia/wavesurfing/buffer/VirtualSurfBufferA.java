/*
 * Looks up the same five-index layout as SurfBufferS but in its own static table. It then hands
 * the wrapped row to the wave through addVirtualSegmentedBuffer, so the row goes to a different
 * list on the wave from the one addSegmentedBuffer fills. This instance's weight travels with the
 * row.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_ACCEL;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_HEADING_DIFFERENCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_MOVE_TIMES;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_WALL_PROXIMITY;

public class VirtualSurfBufferA extends SurfBuffer
{
	public VirtualSurfBufferA(int weight)
	{
		super(weight);
	}
	/**
	 * Declared below the constructor, but static fields are set up at class initialization, before
	 * any instance exists.
	 */
	private static double[][][][][][] surfStats = new double[SEG_MOVE_TIMES][SEG_HEADING_DIFFERENCE][SEG_WALL_PROXIMITY][SEG_ACCEL][SEG_DISTANCE][BINS]; // is:  [move times][head diffs][wall dist][v acc][dist]
	
	@Override
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addVirtualSegmentedBuffer(this.getSegmentedBuffer(wave.getSegMoveTimes(), wave.getSegHeadingDifference(), wave.getSegWallProximity(), wave.getSegAccel(), wave.getSegInitialDistance()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Five indexes must be given, in the table's dimension order. A null array or any other
		// count throws IllegalArgumentException.
		if (args != null && args.length == 5)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]][args[4]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 5");
	}
}
