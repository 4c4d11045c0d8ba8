/**
 * Small timing helper shared by moves, bars, the aim marker and the fielders. Each caller uses its
 * own group of members:
 * - a move's offset: setTime, setCurve (the curve whose time is the whole move), setDistance,
 *   setSteps, then evaluate;
 * - a fill: setStart, setEnd, setDuration, then value() is start * duration / end;
 * - a step: update(dt), setDuration, setSpeed, then getValue() is speed * dt / duration;
 * - a length: setDistanceSq then evaluate gives its square root;
 * - a flight: setDistance with a squared length, start, setSteps, then getDuration;
 * - a chase: setStart with a squared distance, then isAtTarget or isFinished.
 */
public final class EaseCurve
{
	/** Squared distance within which a fielder reaches the ball. */
	private static final int CATCH_DISTANCE_SQ = 12 * 12;
	private long time = 0;
	private EaseCurve curve = null;
	private long distance = 0;
	private int steps = 1;
	private long start = 0;
	/**
	 * The default end of 128 is restored by reset.
	 */
	private long end = 128;
	private long duration = 0;
	private long speed = 0;
	private long elapsed = 0;
	private int value = 0;

	public final void setTime(long time)
	{
		this.time = time;
	}

	public final void setCurve(EaseCurve curve)
	{
		this.curve = curve;
	}

	public final void setDistance(long distance)
	{
		this.distance = distance;
	}

	public final void setSteps(int steps)
	{
		this.steps = steps;
	}

	/**
	 * The part of the distance covered at this time, in whole steps of the curve's time; without a
	 * curve the whole distance.
	 */
	public final int evaluate()
	{
		// With no curve, or a curve time of zero or less, the result is the whole distance, and
		// nothing is divided by zero.
		if (this.curve == null || this.curve.time <= 0)
		{
			this.value = (int)this.distance;
		}
		else
		{
			// For example, time 300, curve time 1000, steps 4 and distance 200 give step 1 and a
			// value of 50.
			long step = this.time * this.steps / this.curve.time;
			this.value = (int)(this.distance * step / this.steps);
		}
		return this.value;
	}

	public final void setStart(long start)
	{
		this.start = start;
	}

	public final void setEnd(long end)
	{
		this.end = end;
	}

	public final void setDuration(long duration)
	{
		this.duration = duration;
		this.updateStep();
	}

	public final int value()
	{
		// end must not be zero. For example, start 64, duration 10 and end 128 give 5.
		return (int)(this.start * this.duration / this.end);
	}

	/** Back to the default end and no elapsed time; the start value is kept. */
	public final void reset()
	{
		this.end = 128;
		this.elapsed = 0;
	}

	public final void update(long dt)
	{
		// elapsed is replaced by dt, not added to.
		this.elapsed = dt;
		this.updateStep();
	}

	public final void setSpeed(long speed)
	{
		this.speed = speed;
		this.updateStep();
	}

	private void updateStep()
	{
		// A duration of zero gives 0. For example, speed 100, elapsed 30 and duration 60 give 50.
		this.value = this.duration == 0 ? 0 : (int)(this.speed * this.elapsed / this.duration);
	}

	public final int getValue()
	{
		return this.value;
	}

	public final void setDistanceSq(long distanceSq)
	{
		// For example, 2500 gives 50. The curve is cleared so evaluate returns the whole length.
		this.distance = EaseCurve.squareRoot(distanceSq);
		this.curve = null;
	}

	public final void start()
	{
		this.time = 0;
		this.elapsed = 0;
	}

	/** Flight time in ms: the length of the squared distance times the steps per pixel. */
	public final long getDuration()
	{
		// distance holds a squared length here. For example, 10000 with 3 steps gives 300 ms.
		return EaseCurve.squareRoot(this.distance) * this.steps;
	}

	public final boolean isAtTarget()
	{
		// Within 12 pixels, since the limit is 144.
		return this.start <= CATCH_DISTANCE_SQ;
	}

	/** True while the chased ball is still out of reach. */
	public final boolean isFinished()
	{
		return !this.isAtTarget();
	}

	private static long squareRoot(long n)
	{
		// The cast truncates, so 99 gives 9.
		return (long)Math.sqrt((double)n);
	}
}
