package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public class VirtualSurfBufferB extends SurfBuffer
{

	private static double[][][] surfStats = new double[5][7][71]; // is: [v before][dist]

	public VirtualSurfBufferB(int weight)
	{
		super(weight);
	}

	@Override
	public void setSegmentationOn(EnemyWave wave)
	{
		wave.addVirtualSegmentedBuffer(this.getSegmentedBuffer(wave.getSegMyVelocityBefore(), wave.getSegInitialDistance()));
	}

	@Override
	public SegmentedBuffer getSegmentedBuffer(int... args)
	{
		if (args != null && args.length == 2)
			return new SegmentedBuffer(surfStats[args[0]][args[1]], this.getWeight());
		else
			throw new IllegalArgumentException("args length must be 2");
	}
}
