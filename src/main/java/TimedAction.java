/**
 * Its step marks it done once duration milliseconds pass after construction.
 */
public class TimedAction {
	long startTime = System.currentTimeMillis();
	public long duration = 0;
	public int tag = -1;

	boolean done = false;

	void step(SceneNode target) {
		if(System.currentTimeMillis() - startTime >= duration) {
			done = true;
		}	
	}
}
