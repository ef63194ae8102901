package unnamed;

/**
 * Transform - a 3x4 float matrix (rotation and translation), row major.
 */
public final class Transform {

    public float[] m = new float[12];

    public Transform() {
        setIdentity();
    }

    public final void setIdentity() {
        for (int i = 0; i < 12; i++) {
            this.m[i] = 0.0f;
        }
        this.m[0] = this.m[5] = this.m[10] = 1.0f;
    }

    /** Appends a translation, in the transform's own axes. */
    public final void translate(float x, float y, float z) {
        for (int row = 0; row < 3; row++) {
            int i = row * 4;
            this.m[i + 3] += this.m[i] * x + this.m[i + 1] * y + this.m[i + 2] * z;
        }
    }

    /** Appends a rotation about z by the given degrees, counter-clockwise. */
    public final void rotate(float degrees) {
        double radians = Math.toRadians(degrees);
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        for (int row = 0; row < 3; row++) {
            int i = row * 4;
            float a = this.m[i];
            float b = this.m[i + 1];
            this.m[i] = a * c + b * s;
            this.m[i + 1] = b * c - a * s;
        }
    }
}
