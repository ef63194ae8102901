// Stand-in for the game's 3D renderer, which is not rebuilt: the marker takes the calls.
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Marker - stand-in: a sprite placed at a point of the 3D scene.
 */
public final class Marker {

    public final void place(Image sprite, Transform view, int width, int height, float[] point, float[] normal, Transform parent) {
    }

    public final void draw(Renderer renderer) {
    }
}
