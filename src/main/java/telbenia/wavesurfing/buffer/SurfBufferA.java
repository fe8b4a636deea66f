/*
 * Learns dodging stats for enemy waves split only by distance: setSegmentationOn hands the wave
 * the bin row for its initial-distance segment, taken from one static table that every instance
 * shares.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_DISTANCE;

public class SurfBufferA extends SurfBuffer
{

	private static double[][] surfStats = new double[SEG_DISTANCE][BINS]; // is: [dist]

	public SurfBufferA(int weight)
	{
		super(weight);
	}

	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegInitialDistance()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Null or any count other than one index throws.
		if (args != null && args.length == 1)
			return new SegmentedBuffer(surfStats[args[0]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 1");
	}
}
