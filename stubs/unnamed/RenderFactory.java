// Stand-in for the game's 3D renderer, which is not rebuilt: it makes the stand-in objects.
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * RenderFactory - stand-in: creates the renderer, meshes and appearances.
 */
public final class RenderFactory {

    public static Renderer createRenderer() {
        return new Renderer();
    }

    public static Mesh createMesh(int type, Appearance appearance, int vertexCount) {
        return new Mesh();
    }

    public static Appearance createAppearance(int type, Image texture, int a, int b, int c) {
        return new Appearance();
    }

    public static Transform identity() {
        return new Transform();
    }
}
