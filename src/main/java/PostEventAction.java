/**
 * When run, has the Director singleton replace the scene with a new GameEvent.
 */
final class PostEventAction
  implements Action
{
  public final void run()
  {
    Director.getInstance().replaceScene(new GameEvent());
  }
}
