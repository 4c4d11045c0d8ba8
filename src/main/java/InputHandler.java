/*
 * Collects key events and hands them out. enqueue queues each event. dispatchKeys drains the queue
 * in order, remaps arrows for a rotated screen, and records press state in keyStates for
 * isKeyPressed to poll. It then offers each event to registered SceneNodes from the newest back
 * until one returns true. The key codes are static fields that the constructor rewrites once
 * through detectSoftKeys, based on Director's platform string. getInstance builds the single
 * GameInputManager on first use.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class InputHandler {
    private static InputHandler instance = null;
    /**
     * Listeners in registration order; dispatch walks from the end, so the latest added is asked
     * first.
     */
    private Vector listeners = null;
    private Vector pendingKeys = null;
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyFire = -5;
    public static int keyNum2 = Canvas.KEY_NUM2;
    public static int keyNum4 = Canvas.KEY_NUM4;
    public static int keyNum5 = Canvas.KEY_NUM5;
    public static int keyNum6 = Canvas.KEY_NUM6;
    public static int keyNum8 = Canvas.KEY_NUM8;
    /**
     * Zero means not yet found; the later probes in detectSoftKeys run only while softLeftKey is
     * still zero.
     */
    public static int softLeftKey = 0;
    public static int softRightKey = 0;
    /**
     * Maps a key code to a Flag that is true after a press event and false after any other action.
     */
    private Hashtable keyStates;

    final void clearQueue() {
        this.pendingKeys.removeAllElements();
    }

    public final boolean isKeyPressed(int key) {
        Flag state = (Flag) this.keyStates.get(new Integer(key));
        if (state == null) {
            return false;
        }

        // Soft keys are one-shot: a true flag is cleared when read, so a held soft key reports
        // true once. Other keys report true on every poll until released, which
        // PitcherScreen.update relies on.
        if (state.flag && (key == softLeftKey || key == softRightKey)) {
            state.flag = false;
            return true;
        }

        return state.flag;
    }

    final void dispatchKeys(boolean rotated) {
        while (!this.pendingKeys.isEmpty()) {
            KeyInput input = (KeyInput) this.pendingKeys.elementAt(0);

            // The else-if chain remaps each code at most once: left to up, right to down, up to
            // right, down to left.
            if (rotated) {
                if (input.keyCode == keyLeft) {
                    input.keyCode = keyUp;
                } else if (input.keyCode == keyRight) {
                    input.keyCode = keyDown;
                } else if (input.keyCode == keyUp) {
                    input.keyCode = keyRight;
                } else if (input.keyCode == keyDown) {
                    input.keyCode = keyLeft;
                }
            }

            // State is stored under the remapped code before listeners run, so a listener that
            // polls sees the new state.
            this.updateKeyState(input.keyCode, input.action);

            if (input.action == 1) {
                // With three listeners this tries indices 2, 1 and 0 and stops at the first that
                // returns true.
                for (int i = this.listeners.size(); i-- != 0 && !((SceneNode) this.listeners.elementAt(i)).onKeyDown(input.keyCode); ) {
                }
            } else if (input.action == 2) {
                for (int i = this.listeners.size(); i-- != 0 && !((SceneNode) this.listeners.elementAt(i)).onKeyUp(input.keyCode); ) {
                }
            }

            // Removed only after dispatch; events a listener queues meanwhile are handled in this
            // same loop.
            this.pendingKeys.removeElement(input);
        }
    }

    final void enqueue(int keyCode, int action) {
        this.pendingKeys.addElement(new KeyInput(keyCode, action));
    }

    /**
     * Platform checks run in order and later matches overwrite earlier ones; LG must match
     * exactly, the others as substrings.
     */
    private static void detectSoftKeys() {
        softLeftKey = 0;
        softRightKey = 0;

        String platform = Director.getInstance().platform;

        if (platform.indexOf("BlackBerry") != -1) {
            keyUp = 1;
            keyDown = 6;
            keyLeft = 2;
            keyRight = 5;
            keyFire = -8;
            softLeftKey = 1114112;
            softRightKey = 1179648;
        }

        if (platform.indexOf("Samsung") != -1) {
            softLeftKey = -6;
            softRightKey = -7;
        }

        if (platform.equals("LG")) {
            softLeftKey = -202;
            softRightKey = -203;
        }

        if (platform.indexOf("Moto") != -1) {
            keyUp = -1;
            keyDown = -6;
            keyLeft = -2;
            keyRight = -5;
            keyFire = -20;

            try {
                // If key -21 is named as a soft key, -21/-22 are used, otherwise 21/22; an
                // exception also gives -21/-22.
                if (Debug.canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    softLeftKey = -21;
                    softRightKey = -22;
                } else {
                    softLeftKey = 21;
                    softRightKey = 22;
                }
            } catch (Exception ignore) {
                softLeftKey = -21;
                softRightKey = -22;
            }
        }

        if (platform.indexOf("iden") != -1) {
            keyUp = -10;
            keyDown = -11;
            keyLeft = -13;
            keyRight = -12;
            keyFire = -23;
            softLeftKey = -20;
            softRightKey = -21;
        }

        // Generic probes when no platform set the keys: code 21 first, then -6. Failures are
        // ignored.
        if (softLeftKey == 0) {
            try {
                if (Debug.canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                    softLeftKey = 21;
                    softRightKey = 22;
                } else if (Debug.canvas.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                    softLeftKey = -6;
                    softRightKey = -7;
                }
            } catch (Exception ignore) {
            }
        }

        if (softLeftKey == 0) {
            // Last resort: scan codes -127 to 126 for names containing SOFT, taking a name with 1
            // as left and one with 2 as right. An exception on any code sets -6/-7, but the scan
            // goes on, so a later match can still replace them.
            for (int key = -127; key < 127; key++) {
                try {
                    if (Debug.canvas.getKeyName(key).toUpperCase().indexOf("SOFT") >= 0) {
                        if (Debug.canvas.getKeyName(key).indexOf("1") >= 0) {
                            softLeftKey = key;
                        }
                        if (Debug.canvas.getKeyName(key).indexOf("2") >= 0) {
                            softRightKey = key;
                        }
                    }
                } catch (Exception ex) {
                    softLeftKey = -6;
                    softRightKey = -7;
                }
            }
        }
    }

    /**
     * The first call constructs the subclass, whose constructor runs detectSoftKeys; Director's
     * platform string must be non-null by then.
     */
    public static final InputHandler getInstance() {
        if (instance == null) {
            instance = new GameInputManager();
        }
        return instance;
    }

    /**
     * A node already registered is not added twice.
     */
    public final void addListener(SceneNode node) {
        if (!this.listeners.contains(node)) {
            this.listeners.addElement(node);
        }
    }

    public final void removeListener(SceneNode node) {
        if (this.listeners.contains(node)) {
            this.listeners.removeElement(node);
        }
    }

    public final void clearListeners() {
        this.listeners.removeAllElements();
    }

    private void updateKeyState(int key, int action) {
        Integer keyObj = new Integer(key);
        Flag state = (Flag) this.keyStates.get(keyObj);
        if (state == null) {
            Flag newState = new Flag(action == 1);
            this.keyStates.put(keyObj, newState);
        } else {
            state.flag = action == 1;
        }
    }

    /**
     * Package-level constructor; instances come from getInstance.
     */
    InputHandler() {
        this.keyStates = new Hashtable(24);
        this.listeners = new Vector(5);
        this.pendingKeys = new Vector(5, 3);
        detectSoftKeys();
    }
}
