/*
 * Keeps one table of doubles shared by the whole class, with every cell starting at 0.0. For each
 * wave it wraps the BINS-long row chosen by four segment indexes in a new SegmentedBuffer,
 * together with this instance's weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_BULLET_POWER;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;

public class SurfBufferB extends SurfBuffer
{
	/**
	 * Because the table is static, instances with different weights hand out rows of the same
	 * arrays.
	 */
	private static double[][][][][] surfStats = new double[SEG_BULLET_POWER][SEG_VELOCITY][SEG_VELOCITY][SEG_DISTANCE][BINS]; // is: [bp][now v][prev v][dist]
	
	public SurfBufferB(int weight)
	{
		super(weight);
	}
	
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegBulletPower(), wave.getSegMyVelocity(), wave.getSegMyVelocityBefore(), wave.getSegInitialDistance()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// A null or non-four-length args throws IllegalArgumentException. An index outside its
		// SEG_ size throws ArrayIndexOutOfBoundsException.
		if (args != null && args.length == 4)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 4");
	}
}
