/**
 * A callback with no argument, run by VoidCallbackAction and by buttons.
 */
public interface Action
{
	/**
	 * Run by Button.activate only when the button has no target.
	 */
	void run();
}
