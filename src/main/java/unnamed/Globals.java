package unnamed;

/**
 * Globals - physics constants and the table's shared switches.
 */
public final class Globals {

    // Pull per step, down the table (larger y).
    public static Vec2 gravity = new Vec2();
    // Speed cap per step.
    public static int maxSpeed = FixedPoint.fromInt(4);

    private static boolean barActive = false;
    private static boolean counterActive = false;
    private static boolean playing = false;

    static {
        gravity.set(0, FixedPoint.parse("0.05"));
    }

    public static boolean isBarActive() {
        return barActive;
    }

    public static boolean isCounterActive() {
        return counterActive;
    }

    /** True while the music plays. */
    public static boolean isPlaying() {
        return playing;
    }

    public static void stop() {
        playing = false;
    }
}
