/**
 * When run as a callback, sets the enemy's botState to 5.
 */
final class MoveCallback implements Action
{
    private final Enemy atBat;

    MoveCallback(Enemy atBat)
    {
        this.atBat = atBat;
    }

    public final void run()
    {
        atBat.botState = 5;
    }
}
