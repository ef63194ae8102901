/*
 * Mutable 2D vector in 16.16 fixed point. copy, set, add, subtract, scale and normalize change the
 * receiver in place, and scale and dot multiply through FixedPoint.mul.
 */
package unnamed;

/**
 * Vec2 - a 2D vector of 16.16 fixed-point coordinates.
 */
public final class Vec2 {

    public int x;
    public int y;

    public Vec2() {
    }

    public Vec2(Vec2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    public final void copy(Vec2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void add(Vec2 other) {
        this.x += other.x;
        this.y += other.y;
    }

    public final void subtract(Vec2 other) {
        this.x -= other.x;
        this.y -= other.y;
    }

    public final void scale(int factor) {
        this.x = FixedPoint.mul(this.x, factor);
        this.y = FixedPoint.mul(this.y, factor);
    }

    /** Scales to unit length; a zero vector stays zero. */
    public final void normalize() {
        int length = length();
        if (length != 0) {
            // The 16-bit shift before dividing keeps the quotient in 16.16: (3.0, 4.0) has length
            // 5.0, so x becomes (196608 << 16) / 327680 = 39321, about 0.6.
            this.x = (int) (((long) this.x << 16) / length);
            this.y = (int) (((long) this.y << 16) / length);
        }
    }

    public final int length() {
        // The squares are summed in double so large coordinates can't overflow int, and the root
        // of raw 16.16 values is itself a 16.16 length.
        return (int) Math.sqrt((double) this.x * this.x + (double) this.y * this.y);
    }

    public final boolean isZero() {
        return this.x == 0 && this.y == 0;
    }

    public static int dot(Vec2 a, Vec2 b) {
        return FixedPoint.mul(a.x, b.x) + FixedPoint.mul(a.y, b.y);
    }
}
