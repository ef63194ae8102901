package unnamed;

/**
 * Vector3 - a float 3D vector.
 */
public final class Vector3 {

    public float x;
    public float y;
    public float z;

    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Turns the vector by the transform's rotation; it is an offset, so no translation. */
    public final void transform(Transform t) {
        float[] m = t.m;
        float nx = m[0] * this.x + m[1] * this.y + m[2] * this.z;
        float ny = m[4] * this.x + m[5] * this.y + m[6] * this.z;
        float nz = m[8] * this.x + m[9] * this.y + m[10] * this.z;
        set(nx, ny, nz);
    }
}
