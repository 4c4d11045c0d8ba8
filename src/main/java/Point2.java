/**
 * Mutable integer pair; toString prints it as "<x, y>".
 */
public final class Point2
{
    public int x = 0;
    public int y = 0;

    public Point2()
    {
    	this(0, 0);
    }

    private Point2(int x, int y)
    {
        this.x = x;
        this.y = y;
        return;
    }

    public static Point2 create(int x, int y)
    {
        return new Point2(x, y);
    }

    public final String toString()
    {
        return "<" + this.x + ", " + this.y + ">";
    }
}
