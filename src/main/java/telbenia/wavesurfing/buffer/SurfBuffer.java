/*
 * Abstract base for weighted stat tables: each subclass picks one row of its own table and tags it
 * with this weight.
 */
package telbenia.wavesurfing.buffer;

import telbenia.wavesurfing.EnemyWave;

public abstract class SurfBuffer
{
	/**
	 * Subclasses take the segment indexes in the same order as their table's dimensions and wrap
	 * the selected row.
	 */
	public abstract SegmentedBuffer getSegmentedBuffer(int... args);
	public abstract void setSegmentationOn(EnemyWave wave);
	
	
	private int weight;
	
	public SurfBuffer(int weight)
	{
		this.weight = weight;
	}
	
	
	/**
	 * The int given to the constructor comes back widened to double, so a weight of 3 is returned
	 * as 3.0.
	 */
	public double getWeight()
	{
		return weight;
	}
}
