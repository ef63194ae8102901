// Stand-in for the game's 3D renderer, which is not rebuilt: it takes the calls and draws nothing.
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renderer - stand-in: binds to a Graphics and accepts the 3D draw calls.
 */
public final class Renderer {

    public final void bind(Graphics g) {
    }

    public final void clear() {
    }

    public final void setCamera(Transform view) {
    }

    public final void drawModel(Model model, int appearance, Transform transform) {
    }

    public final void drawMesh(Mesh mesh, Transform transform) {
    }

    public final void release() {
    }
}
