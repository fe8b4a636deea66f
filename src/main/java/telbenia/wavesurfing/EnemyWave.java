/*
 * Models one enemy bullet wave as a robocode Condition. It records where and when the shot left,
 * its power, and a snapshot of both robots' motion at that moment, and grows its radius by bullet
 * speed each time test runs. The getSeg methods turn that snapshot into small integer indices.
 * Attached SegmentedBuffers hold per-bin values that getBinDanger averages by weight. logHit
 * updates the real buffers and test updates the virtual ones, while getFactorIndex and
 * getFactorIndexes map a position onto the wave's bins.
 */
package telbenia.wavesurfing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import telbenia.utility.FastTrig;
import telbenia.utility.Utils;
import telbenia.wavesurfing.buffer.SegmentedBuffer;

import robocode.AdvancedRobot;
import robocode.Condition;

public class EnemyWave extends Condition {
	
	/**
	 * Shared by all waves: WAVE_IDS hands each new wave the next id, and readings counts logHit
	 * buffer updates across every wave together.
	 */
	private static int WAVE_IDS = 0;
	private static int readings = 0;
	private int id = WAVE_IDS++;
	private Point2D initialPosition;
	private double initialAngle;
	private int direction;
	private long fireTime;
	private double bulletPower;
	private double initialDistance;
	private double traveledDistance;
	private double enemyVelocity;
	private double myLateralVelocity;
	private Point2D myInitialPosition;
	private boolean virtual;
	private double myVelocity;
	private double myVelocityBefore;
	private double headingDifferenceBefore;
	private double headingDifference;
	private double advancingVelocity;
	private double deltaBearingBefore;
	private double deltaBearing;
	private int segMoveTimes;
	private AdvancedRobot robot;
	
	/**
	 * Real buffers are read by getBinDanger and draw and updated by logHit; virtualBuffers are
	 * only updated by logUsedOffset and read through getVirtualBuffersBinDanger.
	 */
	List<SegmentedBuffer> buffers = new ArrayList<SegmentedBuffer>();
	List<SegmentedBuffer> virtualBuffers = new ArrayList<SegmentedBuffer>();
	
	public EnemyWave(Point2D initialPosition,
			double initialAngle, 
			long fireTime, 
			double bulletPower, 
			int direction, 
			double initialDistance, 
			double enemyVelocity,
			double myLateralVelocity, 
			Point2D myInitialPosition, 
			double myVelocity,  
			double myVelocityBefore, 
			double headingDifferenceBefore, 
			double headingDifference, 
			double advancingVelocity, 
			double deltaBearingBefore, 
			double deltaBearing,
			int segMoveTimes,
			boolean virtual,
			AdvancedRobot robot) {
		
		this.initialPosition = initialPosition;
		this.initialAngle = initialAngle;
		this.fireTime = fireTime;
		this.bulletPower = bulletPower;
		this.direction = direction;
		this.initialDistance = initialDistance;
		this.enemyVelocity = enemyVelocity;
		this.myLateralVelocity = myLateralVelocity;
		this.myInitialPosition = myInitialPosition;
		this.myVelocity = myVelocity;
		this.myVelocityBefore = myVelocityBefore;
		this.headingDifferenceBefore = headingDifferenceBefore;
		this.headingDifference = headingDifference;
		this.advancingVelocity = advancingVelocity;
		this.deltaBearing = deltaBearing;
		this.deltaBearingBefore = deltaBearingBefore;
		this.segMoveTimes  = segMoveTimes;
		this.virtual = virtual;
		this.robot = robot;
		
		updateTravel();//força uma atualização pra onda sempre possuir pelo menos um deslocamento
	}

	public void addVirtualSegmentedBuffer(SegmentedBuffer segmentedBuffer) {
		this.virtualBuffers.add(segmentedBuffer);
	}

	public void addSegmentedBuffer(SegmentedBuffer segmentedBuffer) {
		this.buffers.add(segmentedBuffer);
	}

	public void addSegmentedBuffer(double[] buffer, double weight) {
		this.buffers.add(new SegmentedBuffer(buffer, weight));
	}

	/**
	 * Classifies the change in absolute bearing rate, scaled by distance: 0 falling, 1 unchanged
	 * after rounding, 2 rising; e.g. distance 400, deltaBearing 0.010 after 0.009 gives
	 * round(5*400*0.001)=2, so 2.
	 */
	public int getSegAccel() {
		
		int delta = (int) Math.round(5 * initialDistance * (Math.abs(this.deltaBearing) - Math.abs(this.deltaBearingBefore)));
		
		if (delta < 0) {
			return 0;
		} else if (delta > 0) {
			return 2;
		}

		return 1;
	}

	public int getSegMoveTimes() {
		return this.segMoveTimes;
	}
	
	/**
	 * Judged from my position at fire time: within 50 of both an x wall and a y wall gives 1,
	 * within 50 of only one gives 0, else 2.
	 */
	public int getSegWallProximity() {
		
		int retorno = 2;
		double x = myInitialPosition.getX();
		double y = myInitialPosition.getY();
		boolean nearVerticalWalls = x < 50 || robot.getBattleFieldWidth() - x < 50;
		boolean nearHorizontalWalls = y < 50 || robot.getBattleFieldHeight() - y < 50;
		if (nearHorizontalWalls && nearVerticalWalls) {
			return 1;
		} else if (nearVerticalWalls || nearHorizontalWalls) {
			return 0;
		}
		return retorno;
	}
	
	/**
	 * The cast applies to the sum before the integer division, so -90 gives 270/180=1 and 90 gives
	 * 450/180=2; inputs from -360 to 360 span 0 to 4.
	 */
	public int getSegHeadingDifference() {
		return (int) (this.headingDifferenceBefore + 360) / 180;
	}
	
	/**
	 * Truncates, so power 1.9 falls in bucket 1 and 3.0 in bucket 3.
	 */
	public int getSegBulletPower() {
		return (int) this.bulletPower;
	}
	
	/**
	 * Divides by 4, truncates toward zero and shifts by 2: 8 gives 4, 3 and -3 both give 2, -8
	 * gives 0; the next three methods use the same scheme.
	 */
	public int getSegAdvancingVelocity() {
		return (int) (this.advancingVelocity / 4) + 2;
	}
	
	public int getSegMyVelocity() {
		int retorno = (int) (this.myVelocity / 4);
		return retorno + 2;
	}
	
	public int getSegMyVelocityBefore() {
		return (int) (myVelocityBefore / 4) + 2;
	}
	
	public int getSegLateralVelocity() {
		return (int) (myLateralVelocity / 4) + 2;
	}
	
	/**
	 * The cast happens before dividing, so 650 gives 650/200=3.
	 */
	public int getSegInitialDistance() {
		return (int) initialDistance / 200;
	}
	
	public double getEnemyVelocity() {
		return this.enemyVelocity;
	}
	
	/**
	 * Robocode bullet speed rule: power 2 gives 14 per tick, power 0.1 gives 19.7.
	 */
	public double getBulletSpeed() {
		return 20 - (3 * this.bulletPower);
	}
	
	/**
	 * Widest angle a target moving at 8 per tick can cover while the bullet flies; power 2 feeds
	 * 8/14 into the arcsine.
	 */
	public double getMaxEscapeAngle() {
		return FastTrig.asin(8/this.getBulletSpeed());
	}
	
	public double getTraveledDistance() {
		return traveledDistance;
	}
	
	public Point2D getInitialPosition() {
		return initialPosition;
	}
	
	public double getInitialAngle() {
		return this.initialAngle;
	}
	
	public int getDirection() {
		return direction;
	}

	/**
	 * One tick of travel; test calls this on every evaluation, so extra calls push the wave ahead
	 * of the real bullet.
	 */
	public void updateTravel() {
		traveledDistance += getBulletSpeed();
	}
	
	/**
	 * Recomputes from fire time instead of accumulating, e.g. time 30, fire time 20, speed 14
	 * gives 140.
	 */
	public void updateTraveledDistanceFrom(long time) {
		traveledDistance = (time - this.fireTime) * getBulletSpeed();
	}
	
	public double getInitialDistance() {
		return this.initialDistance;
	}
	
	public Point2D getMyInitialPosition() {
		return myInitialPosition;
	}

	@Override
	public String toString() {
		return "EnemyWave [id=" + id + ", initialPosition=" + initialPosition + ", initialAngle=" + initialAngle
				+ ", direction=" + direction + ", fireTime=" + fireTime + ", bulletPower=" + bulletPower
				+ ", initialDistance=" + initialDistance + ", traveledDistance=" + traveledDistance
				+ ", enemyVelocity=" + enemyVelocity + ", myLateralVelocity=" + myLateralVelocity
				+ ", myInitialPosition=" + myInitialPosition + "]";
	}

	/**
	 * Draws only real waves: a circle of radius traveledDistance around the origin, split into
	 * BINS arcs spanning plus and minus the escape angle, each shaded from white to red by its
	 * danger over the largest bin danger; a maximum of 0 makes the ratio NaN, which the int cast
	 * turns to 0, leaving the arcs white.
	 */
	public void draw(Graphics2D g) {

		if (!virtual) {
			double raio = getTraveledDistance();//o raio é a distancia percorrida mesmo

			double lado = raio * 2;// o lado A/B da elipse é obviemnte o d/2 + d/2
	
			double x = initialPosition.getX() - raio;// canto do retângulo que envolve o círculo da onda
			double y = initialPosition.getY() - raio;//o mesmo pro y
	
			double initialArcAngleDegrees = Utils.toDegrees(initialAngle - getMaxEscapeAngle()) - 90;//pra ângulo absoluto com offset do norte do mapinha
			double arcAngleDegrees = Utils.toDegrees( getMaxEscapeAngle() * 2 / BasicWaveSurfer.BINS);

            double maxFactor = getMaxFactorFromBuffers();

			for (int i = 0; i < BasicWaveSurfer.BINS; i++) {

                int colorSbtFactor = (int) (getBinDanger(i) / maxFactor * 255); 
				g.setColor(new Color(255, 255 - colorSbtFactor, 255 - colorSbtFactor));

				Arc2D arc = new Arc2D.Double(x, y, lado, lado, initialArcAngleDegrees, arcAngleDegrees, Arc2D.OPEN);
				g.draw(arc);
	
				initialArcAngleDegrees += arcAngleDegrees;
			}
		}
	}
	
	public boolean isVirtual() {
		return virtual;
	}
	
	public double getMaxFactorFromVirtualBuffers() {
		double max = 0;
		double danger = 0;
		for (int i = 0; i < BasicWaveSurfer.BINS; i++) {
			danger = getVirtualBuffersBinDanger(i);
			if (max < danger)
				max = danger;
		}
		return max;
	}

    public double getMaxFactorFromBuffers() {
		double max = 0;
		double danger = 0;
		for (int i = 0; i < BasicWaveSurfer.BINS; i++) {
			danger = getBinDanger(i);
			if (max < danger)
				max = danger;
		}
		return max;
	}

	/**
	 * Uses arcs at the radius the wave will have after ticksInTheFuture ticks and a robot-sized
	 * box centred on targetLocation; returns, ascending, each bin index whose arc touches the box,
	 * possibly none.
	 */
	public List<Integer> getFactorIndexes(Point2D targetLocation, int ticksInTheFuture) {
		List<Arc2D> segments = getWaveSegments(ticksInTheFuture);
		List<Integer> retorno = new ArrayList<>();
		int index = 0;
        Rectangle2D protectionRect = new Rectangle2D.Double( 
			targetLocation.getX() - robot.getWidth() / 2, 
			targetLocation.getY() - robot.getHeight() / 2,
			robot.getWidth(),
			robot.getHeight()
		);
		for (Arc2D arc : segments) {
			if (arc.intersects(protectionRect)) {
				retorno.add(index);
			}
			index++;
		}
		return retorno;
	}

	/**
	 * The offset over the escape angle gives a factor of -1..1 inside the wave's span, mapped to
	 * 0..70 with 35 at the initial angle: factor 0.5 gives round(52.5)=53; positions outside the
	 * span land past these ends.
	 */
	public int getFactorIndex(Point2D targetLocation) {
		double offsetAngle = Utils.absoluteBearing(getInitialPosition(), targetLocation) - getInitialAngle();
		double factor = robocode.util.Utils.normalRelativeAngle(offsetAngle) / getMaxEscapeAngle();

		return (int) Math.round(35 * (factor + 1));
	}
	/**
	 * Marks the bin where the robot stood when the wave passed, in every virtual buffer, with
	 * fixed arguments.
	 */
	private void logUsedOffset(Point2D position) {

		int index = getFactorIndex(position);
		
		for (SegmentedBuffer b : virtualBuffers) {
			b.updateBin(index, 400, 100, 1);
		}
	}

	/**
	 * Marks the hit bin in every real buffer; the second argument follows the shared readings
	 * counter, which rises once per buffer, capped at 400.
	 */
	public void logHit(Point2D targetLocation) {

		int index = getFactorIndex(targetLocation);
		
		for (SegmentedBuffer b : buffers) {
			b.updateBin(index, Math.min(400, readings++), 100, 1);
		}
	}

	private List<Arc2D> getWaveSegments(int ticksInTheFuture) {

		List<Arc2D> retorno = new ArrayList<Arc2D>();

		double radius = getTraveledDistance() + ticksInTheFuture * getBulletSpeed();//o raio é a distancia percorrida mesmo
		double side = radius * 2;// o lado A/B da elipse é obviemnte o d/2 + d/2
		double x = initialPosition.getX() - radius;// canto do retângulo que envolve o círculo da onda
		double y = initialPosition.getY() - radius;//o mesmo pro y
		double initialArcAngleDegrees = Utils.toDegrees(initialAngle - getMaxEscapeAngle()) - 90;//pra ângulo absoluto com offset do norte do mapinha
		double arcAngleDegrees = Utils.toDegrees( getMaxEscapeAngle() * 2 / BasicWaveSurfer.BINS);

		for (int i = 0; i < BasicWaveSurfer.BINS; i++) {

			Arc2D arc = new Arc2D.Double(x, y, side, side, initialArcAngleDegrees, arcAngleDegrees, Arc2D.OPEN);
			retorno.add(arc);

			initialArcAngleDegrees += arcAngleDegrees;
		}

		return retorno;
	}

	/**
	 * Weight-averaged value of bin i over the real buffers: 0.5 at weight 2 and 1.0 at weight 1
	 * give (1+1)/3≈0.67; with no buffers this is 0/0, NaN.
	 */
	public double getBinDanger(int i) {

		double weightedDangerSum = 0;
		double weightSum = 0;

		for (SegmentedBuffer b : buffers) {
			weightedDangerSum += b.getSegmentedBuffer()[i] * b.getWeight();
			weightSum += b.getWeight();
		}

		return weightedDangerSum/weightSum;
	}

	public double getVirtualBuffersBinDanger(int i) {

		double weightedDangerSum = 0;
		double weightSum = 0;

		for (SegmentedBuffer b : virtualBuffers) {
			weightedDangerSum += b.getSegmentedBuffer()[i] * b.getWeight();
			weightSum += b.getWeight();
		}

		return weightedDangerSum/weightSum;
	}

    public double getBulletPower() {
        return bulletPower;
    }

	/**
	 * As a robocode Condition this advances the wave one tick. Once the wave is 50 past the
	 * robot's current distance from the origin, it logs that position virtually and returns true.
	 */
	public boolean test() {
		Point2D position = new Point2D.Double(robot.getX(), robot.getY());
		updateTravel();
		if (getTraveledDistance() > position.distance(getInitialPosition()) + 50) 
		{
			// log the waves virtually hitting the robots position
			logUsedOffset(position);
			return true;
		}
		return false;
		

	}
	
	/**
	 * Identity rests on id alone, so two waves with equal data still differ; the hash is 31 + id.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EnemyWave other = (EnemyWave) obj;
		if (id != other.id)
			return false;
		return true;
	}
}
