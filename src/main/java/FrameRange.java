/**
 * Holds a name with start, end and step values; create returns a new instance with all four fields
 * set.
 */
final class FrameRange {
    String name = null;
    int start = 0;
    int end = 0;
    int step = 0;
    
    public static FrameRange create(String name, int start, int end, int step) {
        FrameRange rng = new FrameRange();
        rng.name = name;
        rng.start = start;
        rng.end = end;
        rng.step = step;
        
        return rng;
    }
}
