/**
 * A hit ball has left the at-bat screen: it is hidden there and the play goes on in the field,
 * whose scene is made once per half and pushed above the at-bat screen.
 */
final class BallArrivalAction implements NodeAction
{
	public final void step(SceneNode ball)
	{
		ball.visible = false;
		// Created only when absent, so every hit pushes the same field scene.
		if (GameState.currentGame == null)
		{
			GameState.currentGame = new StadiumScene();
		}
		Director.getInstance().pushScene(GameState.currentGame);
		GameState.currentGame.launchBall();
	}
}
