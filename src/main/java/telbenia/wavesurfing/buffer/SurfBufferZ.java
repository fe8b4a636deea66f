/*
 * Uses a wave's move-times, acceleration, lateral-velocity and wall-proximity indexes to choose a
 * row from a static four-level table. It attaches that row to the wave with this instance's
 * weight. It ignores distance.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

import static telbenia.wavesurfing.BasicWaveSurfer.BINS;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_ACCEL;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_MOVE_TIMES;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_VELOCITY;
import static telbenia.wavesurfing.BasicWaveSurfer.SEG_WALL_PROXIMITY;

public class SurfBufferZ extends SurfBuffer
{
	/**
	 * Shared by all instances and zero-initialized. The lateral-velocity index sits on the
	 * SEG_VELOCITY level.
	 */
	private static double[][][][][] surfStats = new double[SEG_MOVE_TIMES][SEG_ACCEL][SEG_VELOCITY][SEG_WALL_PROXIMITY][BINS]; // is: [move times][v acc][lateral v][wall dist]
	
	public SurfBufferZ(int weight)
	{
		super(weight);
	}
	
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegMoveTimes(), wave.getSegAccel(), wave.getSegLateralVelocity(), wave.getSegWallProximity()));
	}
	
	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		// A null array or a count other than four throws IllegalArgumentException. An index past
		// its level's size throws ArrayIndexOutOfBoundsException.
		if (args != null && args.length == 4)
			return new SegmentedBuffer(surfStats[args[0]][args[1]][args[2]][args[3]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 4");
	}
}
