/*
 * Surfs enemy bullets as waves. Each scan is logged into short histories of our motion relative to
 * the enemy. An enemy energy drop of up to 3 starts a real wave; any other scan, once the
 * histories hold three entries, starts a virtual wave. Every new wave is segmented by all shared
 * buffers and registered as a custom event, so it leaves the list when its condition fires or when
 * a hit is matched to it. Surfing takes the real wave that will reach us first and simulates
 * moving one way, the other way, or stopping until it arrives. Each option is scored by bin danger
 * plus the cheapest danger of later waves, and the robot is steered with wall smoothing. Near the
 * enemy an away movement is also scored, and taken if it is no worse.
 */
package telbenia.wavesurfing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import telbenia.WaveSurferBot;
import telbenia.utility.FastTrig;
import telbenia.utility.LimitedList;
import telbenia.wavesurfing.buffer.SurfBuffer;
import telbenia.wavesurfing.buffer.SurfBufferA;
import telbenia.wavesurfing.buffer.SurfBufferB;
import telbenia.wavesurfing.buffer.SurfBufferC;
import telbenia.wavesurfing.buffer.SurfBufferD;
import telbenia.wavesurfing.buffer.SurfBufferE;
import telbenia.wavesurfing.buffer.SurfBufferF;
import telbenia.wavesurfing.buffer.SurfBufferG;
import telbenia.wavesurfing.buffer.SurfBufferH;
import telbenia.wavesurfing.buffer.SurfBufferI;
import telbenia.wavesurfing.buffer.SurfBufferJ;
import telbenia.wavesurfing.buffer.SurfBufferK;
import telbenia.wavesurfing.buffer.SurfBufferL;
import telbenia.wavesurfing.buffer.SurfBufferM;
import telbenia.wavesurfing.buffer.SurfBufferN;
import telbenia.wavesurfing.buffer.SurfBufferO;
import telbenia.wavesurfing.buffer.SurfBufferP;
import telbenia.wavesurfing.buffer.SurfBufferQ;
import telbenia.wavesurfing.buffer.SurfBufferR;
import telbenia.wavesurfing.buffer.SurfBufferS;
import telbenia.wavesurfing.buffer.SurfBufferT;
import telbenia.wavesurfing.buffer.SurfBufferU;
import telbenia.wavesurfing.buffer.SurfBufferV;
import telbenia.wavesurfing.buffer.SurfBufferW;
import telbenia.wavesurfing.buffer.SurfBufferX;
import telbenia.wavesurfing.buffer.SurfBufferY;
import telbenia.wavesurfing.buffer.SurfBufferZ;
import telbenia.wavesurfing.buffer.VirtualSurfBufferA;
import telbenia.wavesurfing.buffer.VirtualSurfBufferB;
import telbenia.wavesurfing.buffer.VirtualSurfBufferC;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class BasicWaveSurfer extends WaveSurferMovement {

	/**
	 * Sign (+1 or -1) of the away movement's side; flipped by getAwayMovementData when the wall
	 * squeezes the offset below PI/3, and read by predictAwayPosition.
	 */
	private int globalAwayMovementDirection = 1;
	/**
	 * Power given to every new wave; starts at 1.9 until the first energy drop is seen and then
	 * keeps the latest drop.
	 */
	private double lastBulletPower 	= 1.9;	
	/**
	 * Shot and hit counters are static, so they and hitRate are shared by every instance; hitRate
	 * is hits divided by detected shots.
	 */
	private static double bulletShotCount = 0;
	private static double bulletHitCount = 0;
	private static double hitRate = 0;
	/**
	 * Battlefield of 800x600 inset by 18 on each side; the wall-stick probe must end inside it.
	 */
	private static Rectangle2D.Double fieldRect = new Rectangle2D.Double(18, 18, 764, 564);
	/**
	 * Length of the probe projected ahead to test and bend the movement angle against walls.
	 */
	private static double WALL_STICK = 160; 
	/**
	 * Wall coordinates with a 19 margin for an 800x600 field, used by wallSmoothing.
	 */
	public static final double WALL_MARGIN = 19;
	public static final double S = WALL_MARGIN;
	public static final double W = WALL_MARGIN;
	public static final double N = 600 - WALL_MARGIN;
	public static final double E = 800 - WALL_MARGIN;
	//Distancia abaixo da qual o local previsto recebe 1.2x de risco
	private static final int SAFE_DISTANCE = 100;
	/**
	 * Bin and segment counts; of these, this class itself reads only SEG_MOVE_TIMES, as the cap on
	 * moveTimesIndex.
	 */
	public static final int BINS = 71;
	public static final int SEG_DISTANCE = 7;
	public static final int SEG_HEADING_DIFFERENCE = 5;
	public static final int SEG_VELOCITY = 5;
	public static final int SEG_BULLET_POWER = 4;
	public static final int SEG_WALL_PROXIMITY = 3;
	public static final int SEG_ACCEL = 3;
	public static final int SEG_MOVE_TIMES = 10;
	/**
	 * Static and filled once in the static block, so stats persist for all instances; each new
	 * wave calls setSegmentationOn on every entry of both lists.
	 */
	private static List<SurfBuffer> buffers = new ArrayList<SurfBuffer>(); //Buffers das ondas reais
	private static List<SurfBuffer> virtualWaveBuffers = new ArrayList<SurfBuffer>(); //Buffers das ondas virtuais
	
	/**
	 * Scan histories capped at three entries; waves are built from indexes 2 and 1, so no wave
	 * exists before three scans are logged.
	 */
	private List<Integer> surfDirections = new LimitedList<Integer>(3);
	private List<Double> surfAbsBearings = new LimitedList<Double>(3);
	private List<Double> lateralVelocities = new LimitedList<Double>(3);
	private List<Double> velocities = new LimitedList<Double>(3);
	private List<Double> distances = new LimitedList<Double>(3);
	private List<Double> headingDifferences = new LimitedList<Double>(3);
	private List<Double> advancingVelocities = new LimitedList<Double>(3);
	private List<Double> deltaBearings = new LimitedList<Double>(3);
	private List<Point2D> positions = new LimitedList<Point2D>(3);
	
	//Conta os scans seguidos em que o robo esteve em movimento
	private int moveTimes = 0;
	
	/**
	 * Upper bound on how many later waves checkDanger adds in; passing this value as the start
	 * counter turns recursion off.
	 */
	private static final int MAX_CHECK_DANGER_RECURSION = 10;
	
	/**
	 * Recomputed on every detected shot: true when hitRate is above 0.1, and then virtual-buffer
	 * danger counts at half weight.
	 */
	private boolean useVirtualBuffers = false;
	
	/**
	 * Real and virtual waves in flight; each one is also a registered custom event and must be
	 * removed from both places together.
	 */
	private List<EnemyWave> enemyWaves = new ArrayList<EnemyWave>();
	
	static {
		 // Virtual buffers are fed only by virtual waves.
		 virtualWaveBuffers.add(new VirtualSurfBufferA(1));
		 virtualWaveBuffers.add(new VirtualSurfBufferB(1));
		 virtualWaveBuffers.add(new VirtualSurfBufferC(1));
		 
		 // Real-wave buffers; the constructor argument differs per buffer and is passed through as
		 // given.
		 buffers.add(new SurfBufferS(32));
		 buffers.add(new SurfBufferW(32));
		 buffers.add(new SurfBufferG(32));
		 buffers.add(new SurfBufferP(16));
		 buffers.add(new SurfBufferQ(16));
		 buffers.add(new SurfBufferL(32));
		 buffers.add(new SurfBufferF(32));
		 buffers.add(new SurfBufferA(32));
		 buffers.add(new SurfBufferO(16));
		 buffers.add(new SurfBufferE(16));
		 buffers.add(new SurfBufferB(2));
		 buffers.add(new SurfBufferT(2));
		 buffers.add(new SurfBufferU(2));
		 buffers.add(new SurfBufferZ(8));
		 buffers.add(new SurfBufferN(8));
		 buffers.add(new SurfBufferV(16));
		 buffers.add(new SurfBufferK(16));
		 buffers.add(new SurfBufferY(4));
		 buffers.add(new SurfBufferM(16));
		 buffers.add(new SurfBufferC(32));
		 buffers.add(new SurfBufferD(32));
		 buffers.add(new SurfBufferH(32));
		 buffers.add(new SurfBufferI(32));
		 buffers.add(new SurfBufferR(32));
		 buffers.add(new SurfBufferX(32));
		 buffers.add(new SurfBufferJ(32));
	} 
	public BasicWaveSurfer(WaveSurferBot robot) {
		super(robot);
	}
	
	@Override
	public void onHitRobot(HitRobotEvent e){
    }
	
	@Override
	public void onBulletHitBullet(BulletHitBulletEvent e){
		 if (!enemyWaves.isEmpty()) {
		      Point2D hitBulletLocation = new Point2D.Double(e.getBullet().getX(), e.getBullet().getY());
		      EnemyWave hitWave = getHitWave(hitBulletLocation, e.getHitBullet()); 
		      if(hitWave != null) {
		          hitWave.logHit(hitBulletLocation);
		          getRobot().removeCustomEvent(hitWave);
		          // lastIndexOf yields an int, so remove(int) drops the entry at that index.
		          enemyWaves.remove(enemyWaves.lastIndexOf(hitWave));
		      }
		 }
	}
	
	@Override
	public void onBulletHit(BulletHitEvent e){
	}
	
	private void updateHitRate(){
		hitRate = bulletHitCount/bulletShotCount;
	}
	
	@Override
	public void onHitByBullet(HitByBulletEvent e){
		Point2D position = new Point2D.Double(getRobot().getX(), getRobot().getY());
		bulletHitCount++;
		updateHitRate();
		if (!enemyWaves.isEmpty()) {
		      Point2D hitBulletLocation = new Point2D.Double(e.getBullet().getX(), e.getBullet().getY());
		      EnemyWave hitWave = getHitWave(position, e.getBullet()); 
		      if(hitWave != null) {
		          hitWave.logHit(hitBulletLocation);
		          getRobot().removeCustomEvent(hitWave);
		          enemyWaves.remove(enemyWaves.lastIndexOf(hitWave));
		      }
		 }
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		EnemyWave wave = null;	    
	    double enemyAbsoluteBearing = getRobot().getHeadingRadians() + e.getBearingRadians();
	    double headingDifference = e.getHeadingRadians() - enemyAbsoluteBearing;
	    double deltaBearing = enemyAbsoluteBearing - getRobot().lastScannedRobot.bearing;
	    double lateralVelocity = getRobot().getVelocity() * FastTrig.sin(e.getBearingRadians());
	    double advancingVelocity = (e.getVelocity() * (-1) * FastTrig.cos(headingDifference));
	    surfDirections.add((lateralVelocity >= 0) ? 1 : -1);
	    velocities.add(getRobot().getVelocity());
	    // Adding PI turns the bearing to the enemy into the bearing from the enemy to us, which is
	    // the angle a wave uses.
	    surfAbsBearings.add(enemyAbsoluteBearing + Math.PI);
	    lateralVelocities.add(lateralVelocity);
	    distances.add(e.getDistance());
	    // Stored in degrees after normalising to [0, 2PI).
	    headingDifferences.add(telbenia.utility.Utils.toDegrees(Utils.normalAbsoluteAngle(headingDifference)));
	    deltaBearings.add(deltaBearing);
		positions.add(new Point2D.Double(getRobot().getX(), getRobot().getY()));
		advancingVelocities.add(advancingVelocity);
	    // Counts consecutive moving scans; any scan at zero velocity resets it.
	    if (getRobot().getVelocity() == 0)
	    	moveTimes = 0;
	    else
	    	moveTimes++;
	    // Groups of five scans, capped at bucket 9: moveTimes 23 gives 4, and moveTimes 60 gives
	    // min(9, 12) = 9.
	    int moveTimesIndex = Math.min((SEG_MOVE_TIMES - 1), (moveTimes) / 5);
	    // Verify enemy's bullet power
	    if (surfAbsBearings.size() > 2 && getRobot().lastScannedRobot.energy > e.getEnergy() && (getRobot().lastScannedRobot.energy - e.getEnergy() <= 3)) {
	        lastBulletPower = getRobot().lastScannedRobot.energy - e.getEnergy();
	    	bulletShotCount++;
		    updateHitRate();
			// Threshold of a 10% enemy hit rate for adding virtual-buffer danger.
			if (hitRate > 0.1) useVirtualBuffers = true;
			else useVirtualBuffers = false;
	        wave = new EnemyWave(getRobot().lastScannedRobot.position,
	                surfAbsBearings.get(2), e.getTime() - 1, 
	                lastBulletPower, surfDirections.get(2),  
	                distances.get(2), e.getVelocity(), 
	                lateralVelocities.get(2), positions.get(2), velocities.get(2), 
	                velocities.get(1), headingDifferences.get(2), headingDifferences.get(1), 
	                advancingVelocities.get(2), deltaBearings.get(2), deltaBearings.get(1), moveTimesIndex, 
	                false, getRobot());
	    } else if (surfAbsBearings.size() > 2){
	      // With no energy drop, a virtual wave (final flag true) is made with the last known
	      // power so the virtual buffers still learn.
	      wave = new EnemyWave(getRobot().lastScannedRobot.position,
	          surfAbsBearings.get(2), e.getTime() - 1, 
	          lastBulletPower, surfDirections.get(2),  
	          distances.get(2), e.getVelocity(), 
	          lateralVelocities.get(2), positions.get(2), velocities.get(2), 
	          velocities.get(1), headingDifferences.get(2), headingDifferences.get(1),
	          advancingVelocities.get(2), deltaBearings.get(2), deltaBearings.get(1), moveTimesIndex,
	          true, getRobot());                
	    }
	    
	    // Segmentation must be set on every buffer before the wave is used for danger. Registering
	    // it as a custom event lets onCustomEvent drop it when its condition fires.
	    if (wave != null) {
		 	for(SurfBuffer sb : buffers)
		        sb.setSegmentationOn(wave);
		 	for(SurfBuffer sb : virtualWaveBuffers)
		        sb.setSegmentationOn(wave);
			enemyWaves.add(wave);
		    getRobot().addCustomEvent(wave);
	    }
	    
	    doSurfing();
    }
    
    /**
     * Returns the first real wave whose travelled radius is within 50 of the point's distance from
     * the wave origin and whose speed matches the bullet's power within 0.001; null if none.
     */
    private EnemyWave getHitWave(Point2D localizacao, Bullet b) {
        for(int x = 0; x < enemyWaves.size(); x++) {
        	EnemyWave o = enemyWaves.get(x); 
        	if(!o.isVirtual() && Math.abs(o.getTraveledDistance() - localizacao.distance(o.getInitialPosition())) < 50 && Math.abs(telbenia.utility.Utils.bulletVelocity(b.getPower()) - o.getBulletSpeed()) < 0.001) {
        		return o;
        	}
        }
        return null;
    }
    
    /**
     * Picks the real wave still short of our current position with the fewest ticks left. Ticks
     * are (distance from origin minus travelled) / speed, truncated, so 300 - 160 at speed 14
     * gives 10. With a reference wave, only waves arriving strictly after it qualify.
     */
    private EnemyWave getNextSurfableWaveAfter(EnemyWave wave){
    	EnemyWave surfWave = null;
    	Point2D localizacao = new Point2D.Double(getRobot().getX(), getRobot().getY());
    	long shortestTimeToHit = Long.MAX_VALUE;
    	for(EnemyWave ew : enemyWaves){
    		if(ew.isVirtual()) continue;
    		double distance = localizacao.distance(ew.getInitialPosition()) - ew.getTraveledDistance();
    		long timeToHit = (long)(distance / ew.getBulletSpeed()); 
    		if(wave == null){
    			if(ew.getTraveledDistance() < localizacao.distance(ew.getInitialPosition()) && timeToHit < shortestTimeToHit) {
    				surfWave = ew;
    				shortestTimeToHit = timeToHit;
    			}
    		} else {
    			if(ew.getTraveledDistance() < localizacao.distance(ew.getInitialPosition()) && timeToHit < shortestTimeToHit && timeToHit > (localizacao.distance(wave.getInitialPosition()) - wave.getTraveledDistance()) / wave.getBulletSpeed()) {
    				surfWave = ew;
    				shortestTimeToHit = timeToHit;
    			}
    		}
    	}
    	return surfWave;
    }
    
    /**
     * Rotates the angle so each wall in turn looks like the west wall to smoothWest and rotates it
     * back. Walls are checked N, E, S, W and again S, E, N, so a bend for one wall is rechecked
     * against the others.
     */
    double wallSmoothing(Point2D botLocation, double angle, int oDir) {
        angle = smoothWest(N - botLocation.getY(), angle - Math.PI/2 , oDir) + Math.PI/2;
        angle = smoothWest(E - (botLocation.getX()), angle + Math.PI, oDir) - Math.PI;
        angle = smoothWest(botLocation.getY() - S, angle + Math.PI/2 , oDir) -Math.PI/2;
        angle = smoothWest(botLocation.getX() - W, angle, oDir);
        angle = smoothWest(botLocation.getY() - S, angle + Math.PI/2 , oDir) - Math.PI/2;
        angle = smoothWest((E - (botLocation.getX())), angle + Math.PI, oDir) - Math.PI;
        angle = smoothWest((N - botLocation.getY()), angle - Math.PI/2 , oDir) + Math.PI/2;
        return angle;
    }
    
    /**
     * If the probe along the angle would reach beyond a wall dist away, returns the angle whose
     * probe just touches it. For dist 80 and oDir 1, acos(0.5) - PI/2 gives -PI/6.
     */
    static double smoothWest(double dist, double angle, int oDir) {
    	if (dist < (-WALL_STICK * FastTrig.sin(angle))){
    		return FastTrig.acos((oDir * dist) / WALL_STICK) - oDir*(Math.PI/2);
    	}
        return angle;
    }
    
    /**
     * Simulates the away movement tick by tick without changing globalAwayMovementDirection,
     * stopping when the wave reaches the predicted spot or after 500 ticks.
     */
    private PredictedPosition predictAwayPosition(EnemyWave surfWave, double distancia){
    	Point2D predictedPosition = new Point2D.Double(getRobot().getX(),getRobot().getY());
    	double predictedVelocity = getRobot().getVelocity();
    	double predictedHeading = getRobot().getHeadingRadians();
    	double maxTurning, moveAngle;
    	double targetAngle;
    	int counter = 0;
    	boolean intercepted = false;
    	double offset;

    	double absBearing = telbenia.utility.Utils.absoluteBearing(predictedPosition, getRobot().lastScannedRobot.position);
    	
    	int orientation = -globalAwayMovementDirection;
    	
    	do {    	
    		// The offset from the enemy bearing widens as the enemy gets closer: distance 0 gives
    		// PI/2 + 1, and 400 gives PI/2.
    		offset = Math.PI / 2 + (1 - (distancia / 400));
    		while(!fieldRect.contains(telbenia.utility.Utils.project(predictedPosition, targetAngle = absBearing + globalAwayMovementDirection * (offset -= 0.02), WALL_STICK)));   
    		if (offset < Math.PI / 3) orientation = -orientation;
    		moveAngle = FastTrig.tan(targetAngle - predictedHeading);
    		maxTurning = telbenia.utility.Utils.getMaxTurningInOneTick(predictedVelocity);
    		predictedHeading = Utils.normalRelativeAngle(predictedHeading + telbenia.utility.Utils.limit(-maxTurning, moveAngle, maxTurning));
    		// Speed changes by 2 when braking against the current direction and by 1 otherwise,
    		// then is clamped to plus or minus 8.
    		predictedVelocity += predictedVelocity * orientation < 0 ? 2 * orientation : orientation;
    		predictedVelocity = telbenia.utility.Utils.limit(-8, predictedVelocity, 8);
    		predictedPosition = telbenia.utility.Utils.project(predictedPosition, predictedHeading, predictedVelocity);
    		counter++;
    		// Intercepted once the wave, one tick ahead, has passed the predicted distance from
    		// its origin.
    		if (predictedPosition.distance(surfWave.getInitialPosition()) <
    				surfWave.getTraveledDistance() + (counter + 1) * surfWave.getBulletSpeed()) {
    			intercepted = true;
    		}
    	} while(!intercepted && counter < 500);
    	
    	return new PredictedPosition(predictedPosition, counter, orientation); 
    }
    
    /**
     * Simulates orbiting the wave origin in the given orientation until the wave arrives or 500
     * ticks pass. Orientation 0 keeps the position fixed while ticks still count. Velocity and
     * heading always start from the robot's current values.
     */
    private PredictedPosition predictPosition(Point2D predictedPosition, EnemyWave surfWave, int orientation) {    	
    	double predictedVelocity = getRobot().getVelocity();
    	double predictedHeading = getRobot().getHeadingRadians();
    	double maxTurning, moveAngle, moveDir;
    	int counter = 0;
    	boolean intercepted = false;
    	do {    	
    		if (orientation != 0) {
    			// Aims 1.25 rad off the bearing from the wave origin toward the orbit side, then
    			// wall-smooths that angle.
    			moveAngle = wallSmoothing(predictedPosition, telbenia.utility.Utils.absoluteBearing(surfWave.getInitialPosition(), predictedPosition) + orientation * 1.25, orientation) - predictedHeading;
        		moveDir = 1;
        		// If the target is more than 90 degrees off the heading, the simulated robot
        		// drives backwards instead of turning around.
        		if(FastTrig.cos(moveAngle) < 0) {
        			moveAngle += Math.PI;
        			moveDir = -1;
        		}
        		moveAngle = Utils.normalRelativeAngle(moveAngle);
        		maxTurning = telbenia.utility.Utils.getMaxTurningInOneTick(predictedVelocity);
        		predictedHeading = Utils.normalRelativeAngle(predictedHeading + telbenia.utility.Utils.limit(-maxTurning, moveAngle, maxTurning));
        		predictedVelocity += predictedVelocity * moveDir < 0 ? 2 * moveDir : moveDir;
        		predictedVelocity = telbenia.utility.Utils.limit(-8, predictedVelocity, 8);
        		predictedPosition = telbenia.utility.Utils.project(predictedPosition, predictedHeading, predictedVelocity);
    		}
    		counter++;
    		if (predictedPosition.distance(surfWave.getInitialPosition()) <
    				surfWave.getTraveledDistance() + (counter + 1) * surfWave.getBulletSpeed()) {
    			intercepted = true;
    		}
    	} while(!intercepted && counter < 500);
    	
    	return new PredictedPosition(predictedPosition, counter, orientation); 
    }
    
    /**
     * Averages the bin danger over the indexes the wave covers at the predicted spot and tick,
     * adding half of the virtual danger when enabled. Within 100 of the enemy the danger is scaled
     * by 1.2. The power factor 1 + 0.2 / (4 - power) gives 1.2 at power 3 and about 1.067 at power
     * 1.
     */
    private double checkDanger(EnemyWave surfWave, PredictedPosition predictedPosition, int recursionCounter) {
    	List<Integer> indexes = surfWave.getFactorIndexes(predictedPosition.position,
    			predictedPosition.ticks); 
    	double danger = 0;
    	
    	for (int i : indexes) {
    		danger += surfWave.getBinDanger(i);
    		if(useVirtualBuffers)
    			danger += 0.5 * surfWave.getVirtualBuffersBinDanger(i);
    	}
    	danger /= indexes.size();
    	danger *= getRobot().lastScannedRobot.position.distance(predictedPosition.position) < SAFE_DISTANCE ? 1.2 : 1;
        danger *= 1 + (0.2 / (4 - surfWave.getBulletPower()));
    	
    	// Soma o menor perigo das proximas ondas
        if(recursionCounter++ < Math.min(MAX_CHECK_DANGER_RECURSION, getNonVirtualEnemyWaveCount())){
            EnemyWave nextSurfable = getNextSurfableWaveAfter(surfWave);
            if(nextSurfable != null){
                PredictedPosition pl = predictPosition(predictedPosition.position, nextSurfable, -1);
                PredictedPosition pr = predictPosition(predictedPosition.position, nextSurfable, 1);
                PredictedPosition ps = predictPosition(predictedPosition.position, nextSurfable, 0);
                danger += Math.min(Math.min(checkDanger(nextSurfable, pl, recursionCounter), checkDanger(nextSurfable, pr, recursionCounter)), checkDanger(nextSurfable, ps, recursionCounter));
            }
        }
        
        return danger;
    }
    
    /**
     * Counts the real waves, which bounds the recursion depth in checkDanger.
     */
    private int getNonVirtualEnemyWaveCount(){
    	int count = 0;
    	for(EnemyWave ew : enemyWaves){
    		if(ew.isVirtual()) continue;
    		count++;
    	}
    	return count;
    }
    
    /**
     * When the target is more than 90 degrees off, drives backwards and turns by the remainder.
     * For an angle of -2.5 it turns right PI - 2.5, about 0.64 rad, and moves back.
     */
    private void setBackAsFront(double goAngle, double distance) {
        double angle = Utils.normalRelativeAngle(goAngle - getRobot().getHeadingRadians());
        if (Math.abs(angle) > (Math.PI/2)) {
            if (angle < 0) {                
                getRobot().setTurnRightRadians(Math.PI + angle);
            } else {
                getRobot().setTurnLeftRadians(Math.PI - angle);         
            }
            getRobot().setBack(distance);
        } else {
            if (angle < 0) {                
                getRobot().setTurnLeftRadians(-1*angle);
            } else {
                getRobot().setTurnRightRadians(angle);
            }
            getRobot().setAhead(distance);
        }
    }
    
    /**
     * Full speed; a negative ahead value from the data means moving backwards.
     */
    private void doAwayMovement(Point2D position){
    	double[] awayMovementData = getAwayMovementData(position);
    	getRobot().setMaxVelocity(8);
    	getRobot().setAhead(awayMovementData[0]);
        getRobot().setTurnRightRadians(awayMovementData[1]);
    }
    
    /**
     * Returns the ahead distance (50 times the cosine of the turn) and the tan of the angle error
     * used as the turn. It may also flip globalAwayMovementDirection, so each call changes later
     * away movement.
     */
    private double[] getAwayMovementData(Point2D position) {
    	double distancia = getRobot().lastScannedRobot.position.distance(position);
    	double targetAngle;
    	double absBearing = telbenia.utility.Utils.absoluteBearing(position, getRobot().lastScannedRobot.position);
    	double headingRadians = getRobot().getHeadingRadians();
    	double offset;
        offset = (Math.PI / 2) + ((1 - (distancia / 400)));
    	while(!fieldRect.contains(telbenia.utility.Utils.project(position, 
                targetAngle = absBearing + globalAwayMovementDirection * (offset -= .02), WALL_STICK)));
        
        // Flips the side when the wall forces the offset below PI/3, so the next call tries the
        // other side.
        if (offset < Math.PI / 3) globalAwayMovementDirection = -globalAwayMovementDirection;
        
        return new double[] {50 * FastTrig.cos(targetAngle - headingRadians), FastTrig.tan(targetAngle - headingRadians)};
    }
    
    @Override
    public void doSurfing() {
        EnemyWave surfWave = getNextSurfableWaveAfter(null);
        Point2D position = new Point2D.Double(getRobot().getX(), getRobot().getY());
        if (surfWave == null) {
            doAwayMovement(position);
        } else {
        	double distanceNow = position.distance(getRobot().lastScannedRobot.position);
        	PredictedPosition predictedPositionRight = predictPosition(position, surfWave, 1), predictedPositionLeft = predictPosition(position, surfWave, -1), predictedPositionStopped = predictPosition(position, surfWave, 0);
            double leftDanger = checkDanger(surfWave, predictedPositionLeft, 0);
        	double rightDanger = checkDanger(surfWave, predictedPositionRight, 0);
        	double stopDanger = checkDanger(surfWave, predictedPositionStopped, 0);
            // Within 100 of the enemy, the away path is also scored, without recursion, and
            // painted. It wins ties against all three options.
            if(distanceNow < SAFE_DISTANCE){
            	PredictedPosition predictedAwayPosition = predictAwayPosition(surfWave, distanceNow); 
                double awayDanger = checkDanger(surfWave, predictedAwayPosition, MAX_CHECK_DANGER_RECURSION);
            	double maxFactor = surfWave.getMaxFactorFromBuffers();
                // Shade is awayDanger as a share of the largest buffer factor: half gives 127 and
                // paints Color(255, 128, 128).
                int colorSbtFactor = (int)((awayDanger/maxFactor)*255);
                Rectangle2D predictedRect = new Rectangle2D.Double(predictedAwayPosition.position.getX()-(getRobot().getWidth()/2),(predictedAwayPosition.position.getY()-(getRobot().getHeight()/2)),getRobot().getWidth(),(getRobot().getHeight()));
                getRobot().getGraphics().setColor(new Color(255, 255-colorSbtFactor, 255-colorSbtFactor));
                getRobot().getGraphics().fill(predictedRect);
                if((awayDanger <= leftDanger && awayDanger <= rightDanger && awayDanger <= stopDanger)){
            		doAwayMovement(position);
            		return;
                }
            }
        	int orientation = surfDirections.get(0); 
        	double goAngle = telbenia.utility.Utils.absoluteBearing(surfWave.getInitialPosition(), position);
        	
            double distanceRight = predictedPositionRight.position.distance(getRobot().lastScannedRobot.position);
            double distanceLeft = predictedPositionLeft.position.distance(getRobot().lastScannedRobot.position);
            double distanceStopped = predictedPositionStopped.position.distance(getRobot().lastScannedRobot.position);
        	
        	// Stops only when stopping is strictly safest and its predicted spot stays more than
        	// 100 from the enemy.
        	if (stopDanger < leftDanger && stopDanger < rightDanger && distanceStopped > SAFE_DISTANCE) {
        		getRobot().setMaxVelocity(0);
        	} else {
	        	getRobot().setMaxVelocity(8);
	        	// On equal danger, the side ending farther from the enemy is chosen; if the
	        	// distances also tie, the stored surf direction is kept.
	        	if (Math.abs(leftDanger - rightDanger) < 0.0001) {
    	        	if (!(Math.abs(distanceLeft - distanceRight) < 0.001)) {
    	        		orientation = (distanceLeft > distanceRight) ? -1 : 1;
    	        	} else {
		                orientation = surfDirections.get(0);
    	        	}
	            } else if (leftDanger < rightDanger) {
	                orientation = -1;
	            } else if (leftDanger > rightDanger) {
	                orientation = 1;
	            }
		        // Drives 1.25 rad off the line from the wave origin on the chosen side,
		        // wall-smoothed, for up to 100 units.
		        goAngle = wallSmoothing(position, goAngle + orientation * 1.25, orientation);
		        setBackAsFront(goAngle, SAFE_DISTANCE);
        	}
        }
    }
    
    @Override
    public void onPaint(Graphics2D g) {
    	g.setColor(Color.yellow);
    	g.draw(fieldRect);
    	for(EnemyWave wave : enemyWaves){
    		wave.draw(g);
    	}
	}

	@Override
	public void onCustomEvent(CustomEvent e) {
		if(e.getCondition() instanceof EnemyWave){
			getRobot().removeCustomEvent(e.getCondition());
			enemyWaves.remove(e.getCondition());
		}
	}
	
	/**
	 * Result of a path simulation: where the robot ends up, the ticks until the wave arrives, and
	 * the orientation that was simulated.
	 */
	class PredictedPosition{
		public Point2D position;
		public int ticks;
		public int direction;
		public PredictedPosition(Point2D position, int ticks, int direction) {
			this.position = position;
			this.direction = direction;
			this.ticks = ticks;
		}
	}

}
