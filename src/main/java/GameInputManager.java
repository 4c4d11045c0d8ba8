/**
 * Subclass of InputHandler that adds no members and changes nothing.
 */
public final class GameInputManager extends InputHandler
{
}
