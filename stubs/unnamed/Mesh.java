// Stand-in for the game's 3D renderer, which is not rebuilt: it takes the data and keeps none.
package unnamed;

/**
 * Mesh - stand-in: vertex and colour data of a shape.
 */
public final class Mesh {

    public final void setData(short[] vertices, short[] normals, byte[] colors, short[] texCoords) {
    }

    public final void setVertices(short[] vertices) {
    }
}
