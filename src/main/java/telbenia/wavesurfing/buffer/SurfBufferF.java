/*
 * Wraps, for each wave, the row of a static three-level table chosen by its acceleration,
 * advancing-velocity and distance indexes. It adds that row to the wave with this weight, and
 * every cell starts at 0.0.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_ACCEL;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;

public class SurfBufferF extends SurfBuffer
{
	/**
	 * SurfBufferK has the same shape, but this is a separate static array.
	 */
	private static double[][][][] surfStats = new double[SEG_ACCEL][SEG_VELOCITY][SEG_DISTANCE][BINS]; // is: [v acc][advanc v][dist]
	public SurfBufferF(int weight)
	{
		super(weight);
	}
	
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegAccel(), wave.getSegAdvancingVelocity(), wave.getSegInitialDistance()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Exactly three indexes are needed. Fewer, more or null throws IllegalArgumentException.
		if (args != null && args.length == 3)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 3");
	}
}
