package unnamed;

/**
 * Rect - edges of a box in fixed point.
 */
public final class Rect {

    public int left;
    public int right;
    public int top;
    public int bottom;
}
