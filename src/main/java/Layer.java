import javax.microedition.lcdui.Graphics;

/**
* A layer node is a scene node that receives touch and key events while it is entered.
*
*/
public class Layer extends SceneNode
{
	///// Attributes
	/////////////////////
	// Protected Instance Attributes
	/** Is the layer entered? */
	boolean	active = false;
	
	///// Methods
	///////////////
	// Construction / Destruction Methods
	/** Creates a new layer scene node instance. */
	public Layer()
	{
		// With debug flag 2 set, end the current scene
		if( ( Debug.flags & 2 ) != 0 )
		{
			if( Director.getInstance().currentScene != null )
			{
				Director.getInstance().end();
			}
		}
	}
	
	///////////////////////
	// Protected Instance Methods
	public void onResume(){}
	/**
	 * Registers with both managers on every enter, so enter and exit calls must come in pairs.
	 */
	public void onEnter()
	{
		active = true;
		
		// Set this object so it will receive touch events
		TouchManager.getInstance().addListener( this );
		InputHandler.getInstance().addListener( this );
		
		super.onEnter();
	}
	/**
	 * Must undo both registrations made in onEnter, or the layer keeps getting touch and key
	 * events after leaving.
	 */
	public void onExit()
	{
		active = false;
		
		// Remove this object to stop receiving touch events
		TouchManager.getInstance().removeListener( this );
		InputHandler.getInstance().removeListener( this );
		
		super.onExit();
	}
	/**
	* Current layers should override this function to do updating of their nodes
	* @param Elapsed Time
	*/
	public void update( long time ){}
	///////////////////////
	// Public Instance Methods	
	/** 
	* Draws the layer; does nothing by default
	* @param Graphics
	*/
	public void draw( Graphics g ){}
}
