/*
 * Keeps bin rows split by our current velocity and distance, the same shape as SurfBufferG but in
 * a separate static table, and hands them to a wave through addVirtualSegmentedBuffer.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;

public class VirtualSurfBufferC extends SurfBuffer
{

	private static double[][][] surfStats = new double[SEG_VELOCITY][SEG_DISTANCE][BINS]; // is: [v now][dist]

	public VirtualSurfBufferC(int weight)
	{
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addVirtualSegmentedBuffer(this.getSegmentedBuffer(wave.getSegMyVelocity(), wave.getSegInitialDistance()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Velocity segment first, then distance; other counts throw IllegalArgumentException.
		if (args != null && args.length == 2)
			return new SegmentedBuffer(surfStats[args[0]][args[1]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 2");
	}
}
