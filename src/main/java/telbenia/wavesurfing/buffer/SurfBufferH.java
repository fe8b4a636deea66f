/*
 * Registers on each wave the row of a class-wide two-level table picked by its advancing-velocity
 * and initial-distance indexes, paired with this weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;

public class SurfBufferH extends SurfBuffer
{
	
	/**
	 * SurfBufferI uses the same dimensions, but this is its own static array.
	 */
	private static double[][][] surfStats = new double[SEG_VELOCITY][SEG_DISTANCE][BINS]; // is: [advanc v][dist]
	
	public SurfBufferH(int weight)
	{
		super(weight);
	}
	
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegAdvancingVelocity(), wave.getSegInitialDistance()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Each call builds a new SegmentedBuffer around the existing static row.
		if (args != null && args.length == 2)
			return new SegmentedBuffer(surfStats[args[0]][args[1]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 2");
	}
}
