/*
 * Runs its actions one at a time on one target: each step forwards to the current child, and when
 * that child reports done the index advances and the next child's startTime is stamped. The
 * sequence is done after its last child, and its duration is the sum of its children's, for
 * example 600 for a 600 ms delay plus a callback with no duration.
 */
import java.util.Vector;

public final class SequenceAction extends TimedAction {
    private int currentIndex = 0;
    private Vector children = null;

    public static final SequenceAction create(TimedAction[] actions) {
        return new SequenceAction(actions);
    }

    final void step(SceneNode target) {
        // Stepping again after finishing restarts the whole sequence: the index goes back to 0 and
        // every child is marked not done and restamped. RepeatForeverAction depends on this to
        // loop.
        if (this.done) {
            this.currentIndex = 0;
            this.done = false;
            for (int i = this.children.size(); i-- != 0; ) {
                ((TimedAction) this.children.elementAt(i)).done = false;
                ((TimedAction) this.children.elementAt(i)).startTime = System.currentTimeMillis();
            }
        }
        if (this.children.size() > this.currentIndex) {
            TimedAction child = (TimedAction) this.children.elementAt(this.currentIndex);
            child.step(target);

            // After the current action finishes, move to the next action in order until the last one completes
            if (child.done) {
                this.currentIndex++;
                if (this.children.size() > this.currentIndex) {
                    ((TimedAction) this.children.elementAt(this.currentIndex)).startTime = System.currentTimeMillis();
                } else {
                    this.done = true;
                }
            }
        } else {
            // An empty sequence finishes on its first step.
            this.done = true;
        }
    }

    private SequenceAction(TimedAction[] actions) {
        this.children = new Vector(actions.length);
        for (int i = 0; i < actions.length; i++) {
            this.children.addElement(actions[i]);
            this.duration += actions[i].duration;
        }
    }
}
