/**
 * A TimedAction that sets nothing but its duration, used as a wait inside sequences.
 */
public final class DelayAction extends TimedAction {
    public static final DelayAction delayOf(long duration) {
        return new DelayAction(duration);
    }

    private DelayAction(long duration) {
        this.duration = duration;
    }
}
