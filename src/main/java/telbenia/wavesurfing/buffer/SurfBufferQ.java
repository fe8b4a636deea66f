package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class SurfBufferQ extends SurfBuffer
{

	private static double[][][][] surfStats = new double[3][5][7][71]; // is: [wall dist][lateral v][dist]

	public SurfBufferQ(int weight)
	{
		super(weight);
	}

	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addSegmentedBuffer(this.getSegmentedBuffer(wave.getSegWallProximity(), wave.getSegLateralVelocity(), wave.getSegInitialDistance()));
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
