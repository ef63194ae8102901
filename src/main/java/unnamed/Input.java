package unnamed;

/**
 * Input - keys that went down since the last update, as bits: 1 up, 2 down, 4 left, 8 right,
 * 16 any other key, 65536 left soft key, 131072 right soft key, 1048576 fire.
 */
public final class Input {

    private static int pressed = 0;

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    public static void press(int mask) {
        pressed |= mask;
    }

    public static void clear() {
        pressed = 0;
    }
}
