/*
 * Holds an array of bins plus a weight, and updateBin blends a peak centred on one index into
 * every bin.
 */
package telbenia.wavesurfing.buffer;

import telbenia.utility.Utils;

public class SegmentedBuffer
{
	private double[] segmentedBuffer;
	private double weight;

	public SegmentedBuffer(double[] segmentedBuffer, double weight)
	{
		this.segmentedBuffer = segmentedBuffer;
		this.weight = weight;
	}

	public double[] getSegmentedBuffer()
	{
		return segmentedBuffer;
	}

	public double getWeight()
	{
		return weight;
	}

	public void updateBin(int index, double depth, double height, double weighting)
	{
		// Bin i receives height/((index-i)^2+1), so the index gets full height and its neighbours
		// get 1/2 and 1/5. The stored array is changed in place.
		for (int i = 0; i < segmentedBuffer.length; i++)
			segmentedBuffer[i] = Utils.rollingAvg(segmentedBuffer[i], height / (Math.pow(index - i, 2) + 1), depth, weighting);
	}
}
