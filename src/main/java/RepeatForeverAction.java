/**
 * Forwards every step to the wrapped action, with duration Long.MAX_VALUE. Looping needs a wrapped
 * action that restarts when stepped after finishing, as SequenceAction does.
 */
public final class RepeatForeverAction extends TimedAction {
    private TimedAction wrapped = null;

    public static final RepeatForeverAction wrapForever(TimedAction action) {
        return new RepeatForeverAction(action);
    }

    final void step(SceneNode node) {
        this.wrapped.step(node);
    }

    private RepeatForeverAction(TimedAction action) {
        this.wrapped = action;
        this.duration = Long.MAX_VALUE;
    }
}
