/*
 * Keeps bin rows split by bullet power, advancing velocity and distance segments in one static
 * table every instance shares; setSegmentationOn looks up a wave's three segments and adds the
 * matching weighted row to it.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_BULLET_POWER;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;

public class SurfBufferP extends SurfBuffer
{

	private static double[][][][] surfStats = new double[SEG_BULLET_POWER][SEG_VELOCITY][SEG_DISTANCE][BINS]; // is: [bp][advanc v][dist]

	public SurfBufferP(int weight)
	{
		super(weight);
	}

	public void setSegmentationOn(EnemyWave wave)
	{
		// The argument order must match the table: power, advancing velocity, distance.
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegBulletPower(), wave.getSegAdvancingVelocity(), wave.getSegInitialDistance()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		if (args != null && args.length == 3)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 3");
	}
}
