// Stand-in for the game's 3D renderer, which is not rebuilt: the viewport is only remembered.
package unnamed;

/**
 * Viewport - the screen area the 3D view covers.
 */
public final class Viewport {

    public static int x;
    public static int y;
    public static int width = 128;
    public static int height = 160;

    public static void set(int x, int y, int width, int height) {
        Viewport.x = x;
        Viewport.y = y;
        Viewport.width = width;
        Viewport.height = height;
    }
}
