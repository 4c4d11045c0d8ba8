/**
* Move a scene node from its position to the specified point in a certain amount of time.
*
*/
public final class MoveAction extends TimedAction 
{
	///// Attributes
	////////////////
	// Private Instance Attributes
	/** Where the scene node will be when the action is finished */
	private Point 	target = null;				
	/** Where the node started */
	private Point		origin = null;
	/** Curve configured with the duration */
	private EaseCurve 	curve = new EaseCurve();
	/** Curve used to evaluate each axis */
	private EaseCurve 	stepper = new EaseCurve();
	
	///// Methods
	/////////////////
	// Construction / Destruction Methods
	/** 
	* Creates a move action based on the target and duration.
	* @param Target
	* @param Duration
	* @return MoveAction
	*/
	public static final MoveAction create( Point target, long duration )
	{
		return new MoveAction( target, duration );
	}
	
	private MoveAction( Point target, long duration )
	{
		this.duration = duration;
		this.target = target;
		this.curve.setTime( duration );
		this.curve.setSteps( 100 );
	}
	
	///////////////////
	// Private Instance Methods
	final void step( SceneNode node )
	{
		// Set the start position of this action?
		if( origin == null )
		{
			// Origin is captured on the first step, not at creation, so the move starts wherever
			// the node is when the action first runs. The clock starts here too.
			origin = Point.create( node.position.x, node.position.y );
			startTime = System.currentTimeMillis();
		}
		
		// Step the move position
		long countTime = 0;
		if( ( countTime = ( System.currentTimeMillis() - startTime ) ) < duration )
		{
			// Calc x
			stepper.setTime( countTime );
			stepper.setCurve( curve );
			stepper.setDistance( target.x - origin.x );
			stepper.setSteps( 100 );
			node.position.x = origin.x + stepper.evaluate();

			// Calc y
			stepper.setTime( countTime );
			stepper.setCurve( curve );
			stepper.setDistance( target.y - origin.y );
			stepper.setSteps( 100 );
			node.position.y = origin.y + stepper.evaluate();
		}
		// Set to exact target position and finish action
		else
		{
			// Clearing origin lets the action run again from the node's new position.
			origin = null;
			// Ends exactly on target whatever the curve's last value was. A duration of 0 jumps
			// there on the first step.
			node.setPosition( target );
		}
		
		// Allow base class to step
		super.step( node );
	}			
}
