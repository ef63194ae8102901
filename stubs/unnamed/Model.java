// Stand-in for the game's 3D renderer, which is not rebuilt: a model is only its animation clock.
package unnamed;

/**
 * Model - stand-in: a 3D model whose animation runs a fixed number of frames.
 */
public final class Model {

    private int frames;
    private int frame;

    public Model(int frames) {
        this.frames = frames;
    }

    /** Steps the animation; true once it has run to its end, when it starts over. */
    public final boolean animate(boolean loop, boolean reverse) {
        if (++this.frame >= this.frames) {
            this.frame = 0;
            return true;
        }
        return false;
    }
}
