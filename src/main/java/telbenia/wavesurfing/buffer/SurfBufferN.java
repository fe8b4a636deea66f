/*
 * Uses a wave's wall-proximity, bullet-power, acceleration and lateral-velocity indexes to select
 * one row from a static four-level table. It attaches that row to the wave with this weight. No
 * initial-distance index is involved.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_ACCEL;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_BULLET_POWER;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_WALL_PROXIMITY;

public class SurfBufferN extends SurfBuffer
{
	/**
	 * One array shared by every instance of this class, with each cell starting at 0.0.
	 */
	private static double[][][][][] surfStats = new double[SEG_WALL_PROXIMITY][SEG_BULLET_POWER][SEG_ACCEL][SEG_VELOCITY][BINS]; // is: [wall dist][dodges bulletpower][v acc][lateral v]
	
	public SurfBufferN(int weight)
	{
		super(weight);
	}
	
	public void setSegmentationOn(EnemyWave wave)
	{
		// The argument order follows the dimension order, so wall proximity is the outermost
		// level.
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegWallProximity(), wave.getSegBulletPower(), wave.getSegAccel(), wave.getSegLateralVelocity()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// Four indexes are required, and each must be below its SEG_ size or the lookup throws.
		if (args != null && args.length == 4)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 4");
	}
}
