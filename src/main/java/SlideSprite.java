/**
 * Texture sprite whose moveTo shows it, places it at the start point and runs a MoveAction and
 * then a no-op callback, timed by an EaseCurve given the squared distance and 8 steps.
 */
public final class SlideSprite extends TextureSprite
{
	private EaseCurve easing = new EaseCurve();

	public SlideSprite(String path)
	{
		super(path);
	}// end function

	public final void moveTo(int fromX, int fromY, int toX, int toY)
	{
		this.visible = true;
		int dx = toX - fromX;
		int dy = toY - fromY;
		this.easing.setDistance(dx * dx + dy * dy);
		this.easing.start();
		this.setPositionXY(fromX, fromY);
		this.easing.setSteps(8);
		MoveAction move = MoveAction.create(Point.create(toX, toY), this.easing.getDuration());
		NodeCallbackAction finish = NodeCallbackAction.create(new NoOpUpdateListener());
		this.addAction(SequenceAction.create(new TimedAction[]{move, finish}));
		return;
	}// end function

}
