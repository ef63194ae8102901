// Stand-in for the game's 3D renderer, which is not rebuilt: the marker keeps where it was placed.
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Marker - stand-in: a sprite placed at a point of the 3D scene.
 */
public final class Marker {

    public Image sprite;
    public float[] position = new float[3];

    public final void place(Image sprite, Transform view, int width, int height, float[] point, float[] normal, Transform parent) {
        this.sprite = sprite;
        this.position[0] = point[0];
        this.position[1] = point[1];
        this.position[2] = point[2];
    }

    public final void draw(Renderer renderer) {
    }
}
