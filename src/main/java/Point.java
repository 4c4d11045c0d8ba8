/**
 * A mutable pair of ints used for positions, sizes and anchors. create and zero each return a new
 * instance, isEqual compares both coordinates, and toString prints the point as <x, y>.
 */
public final class Point
{
    public int x = 0;
    public int y = 0;

    public Point()
    {
    	this(0, 0);
    }

    private Point(int x, int y)
    {
        this.x = x;
        this.y = y;
        return;
    }

    public static Point create(int x, int y)
    {
        return new Point(x, y);
    }

    public static Point zero()
    {
        return new Point(0, 0);
    }

    public static boolean isEqual(Point a, Point b)
    {
        return a.x == b.x && a.y == b.y;
    }

    public final String toString()
    {
        return "<" + this.x + ", " + this.y + ">";
    }
}
