final class PostEventAction
  implements Action
{
  /**
   * Posts a new event to the director on every run.
   */
  public final void execute()
  {
    Director.getInstance().postEvent(new GameEvent());
  }
}
