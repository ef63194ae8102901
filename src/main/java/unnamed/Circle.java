package unnamed;

/**
 * Circle - a centre and a radius in fixed point.
 */
public final class Circle {

    public Vec2 center = new Vec2();
    public int radius;

    public final void setCenter(Vec2 point) {
        this.center.copy(point);
    }
}
