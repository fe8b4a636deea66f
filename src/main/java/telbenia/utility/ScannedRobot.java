/*
 * Mutable record of one sighting of an opponent, with name, energy, absolute bearing, scan tick,
 * velocity and position, filled field by field; toString gives a one-line debug form.
 */
package telbenia.utility;

import java.awt.geom.Point2D;

public class ScannedRobot {

	public String name;
	public double energy;
	public double bearing;
	public long time;
	public double velocity;
	public double deltaBearing;
	public Point2D position;
	
	public ScannedRobot() {
		name = "";
		energy = 0.0;
		bearing = 0.0;
		time = 0;
		velocity = 0.0;
		deltaBearing = 0.0;
		position = new Point2D.Double();
	}
	
	@Override
	public String toString(){
		return name + " " + time + " " + position.getX() + "," + position.getY() + " " + energy + " " + bearing;
	}
	
}
