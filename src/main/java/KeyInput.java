/**
 * A queued key event: the key code and the action, with 1 for press and 2 for release.
 */
final class KeyInput {
    int keyCode = 0;
    int action = 0;

    public KeyInput(int keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }
}
