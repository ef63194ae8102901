// Stand-in for the game's 3D renderer, which is not rebuilt: it keeps the data it is given.
package unnamed;

/**
 * Mesh - stand-in: vertex and colour data of a shape.
 */
public final class Mesh {

    public short[] vertices;
    public byte[] colors;

    public final void setData(short[] vertices, short[] normals, byte[] colors, short[] texCoords) {
        this.vertices = vertices;
        this.colors = colors;
    }

    public final void setVertices(short[] vertices) {
        this.vertices = vertices;
    }
}
