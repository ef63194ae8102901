package unnamed;

/**
 * Globals - physics constants and the table's shared switches.
 */
public final class Globals {

    // Pull per step, down the table (larger y).
    public static Vec2 gravity = new Vec2();
    // Speed cap per step.
    public static int maxSpeed = FixedPoint.fromInt(4);

    static {
        gravity.set(0, FixedPoint.parse("0.05"));
    }
}
