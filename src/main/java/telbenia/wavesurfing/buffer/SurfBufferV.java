/*
 * Selects a row from a static three-level table using a wave's acceleration, wall-proximity and
 * bullet-power indexes. It registers that row on the wave with this weight. Distance plays no part
 * in this lookup.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_ACCEL;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_BULLET_POWER;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_WALL_PROXIMITY;

public class SurfBufferV extends SurfBuffer
{
	/**
	 * Static, so every SurfBufferV instance shares these zero-initialized rows.
	 */
	private static double[][][][] surfStats = new double[SEG_ACCEL][SEG_WALL_PROXIMITY][SEG_BULLET_POWER][BINS]; // is: [v acc][wall dist][dodge bulletpower]
	
	public SurfBufferV(int weight)
	{
		super(weight);
	}
	
	public void setSegmentationOn(EnemyWave wave)
	{
		// Acceleration comes first here, matching the outermost dimension.
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegAccel(), wave.getSegWallProximity(), wave.getSegBulletPower()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Three indexes are expected. A null array or any other count throws
		// IllegalArgumentException.
		if (args != null && args.length == 3)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 3");
	}
}
