/**
 * When run, resets the throw selector on GameCanvas.getCurrent for the stored canvas.
 */
final class CanvasAction
  implements Action
{
  private final GameCanvas gameCanvas;

  CanvasAction(GameCanvas c)
  {
    gameCanvas = c; }

  public final void run()
  {
    GameCanvas.getCurrent(gameCanvas).resetThrowSelector();
  }
}
