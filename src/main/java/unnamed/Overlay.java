/*
 * Keeps one lazily created shared instance whose public fields hold a screen rectangle, and
 * setArea replaces all four together.
 */
package unnamed;

/**
 * Overlay - the screen strip kept for status output.
 */
public final class Overlay {

    private static Overlay instance;

    public int x;
    public int y;
    public int width;
    public int height;

    public static Overlay getInstance() {
        // Built on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new Overlay();
        }
        return instance;
    }

    public final void setArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
