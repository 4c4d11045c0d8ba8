/**
 * A queued key event: x is the key code and y is the action, with 1 for press and 2 for release.
 */
final class KeyInput {
    int x = 0;
    int y = 0;

    public KeyInput(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
