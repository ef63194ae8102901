package unnamed;

/**
 * Tether - a moving circle with velocity, gravity and swept bounds.
 */
public final class Tether {

    public int ratio = FixedPoint.parse("0.6");
    private Circle position = new Circle();
    public Rect bounds = new Rect();
    public Vec2 prevTarget = new Vec2();
    private int centerY;
    public int originY;
    public Vec2 velocity = new Vec2();
    public int speed;
    private Vec2 acceleration = new Vec2();
    public boolean frozen = false;
    public short index;
    public Vec2 deviation = new Vec2();
    public final int length = FixedPoint.fromInt(600);

    public Tether(int index) {
        this.index = (short) index;
        // The per-step acceleration starts as gravity and is restored after every settle().
        acceleration.copy(Globals.gravity);
    }

    public final int getRadius() {
        return position.radius;
    }

    public final void setRadius(int radius) {
        this.position.radius = radius;
    }

    /**
     * Moves to the target point without updating the swept bounds.
     */
    public final void follow(Vec2 target) {
        // Setting prevTarget to the target leaves deviation as zero. Bounds are not touched.
        prevTarget.copy(target);
        position.setCenter(target);
        updateCenter();
        updateCenter();
        updateDeviation();
    }

    public final Vec2 getPosition() {
        return position.center;
    }

    /** Height kept by updateCenter(). */
    public final int getCenterY() {
        return centerY;
    }

    /**
     * Moves to the target point and sets the bounds to cover the path taken.
     */
    public final void pull(Vec2 target) {
        // prevTarget is the old centre, so deviation becomes the unit direction of the move and
        // bounds cover both circles.
        prevTarget.copy(position.center);
        position.setCenter(target);
        updateCenter();
        updateDeviation();

        if (prevTarget.x < position.center.x) {
            bounds.left = prevTarget.x - position.radius;
            bounds.right = position.center.x + position.radius;
        } else {
            bounds.left = position.center.x - position.radius;
            bounds.right = prevTarget.x + position.radius;
        }

        if (prevTarget.y < position.center.y) {
            bounds.top = prevTarget.y - position.radius;
            bounds.bottom = position.center.y + position.radius;
        } else {
            bounds.top = position.center.y - position.radius;
            bounds.bottom = prevTarget.y + position.radius;
        }
    }

    public final void reset(Vec2 target) {
        follow(target);
        // Bounds collapse to a point without the radius until the next move.
        bounds.left = bounds.right = target.x;
        bounds.top = bounds.bottom = target.y;
        velocity.set(0, 0);
        speed = 0;
        acceleration.copy(Globals.gravity);
        frozen = false;
    }

    /**
     * Reflects the velocity off a surface with the given normal
     * and damps the normal part by the given factor.
     */
    public final void applyForce(int force, Vec2 direction) {
        // Reflects velocity about the normal (v - 2(v·n)n), which assumes a unit-length direction.
        // The next step scales the normal part by force. For example, v=(0,-10), n=(0,1), force
        // 0.5 gives (0,10) and then (0,5).
        int dot = FixedPoint.mul(velocity.x, direction.x) + FixedPoint.mul(velocity.y, direction.y);
        int normalX = -FixedPoint.mul(dot, direction.x);
        int normalY = -FixedPoint.mul(dot, direction.y);
        velocity.set(velocity.x + normalX + normalX, velocity.y + normalY + normalY);

        int loss = FixedPoint.mul(Vec2.dot(velocity, direction), FixedPoint.ONE - force);
        Vec2 normalPart = new Vec2(direction);
        normalPart.scale(loss);
        velocity.subtract(normalPart);

        // For normals with negative y, the part of acceleration along the normal is removed until
        // the next settle(), which restores gravity.
        if (direction.y < 0) {
            int factor = Vec2.dot(acceleration, direction);
            normalPart.copy(direction);
            normalPart.scale(factor);
            acceleration.subtract(normalPart);
        }

        speed = velocity.length();
    }

    /**
     * Add velocity to the tether.
     */
    public final void addVelocity(Vec2 vel) {
        velocity.add(vel);
        speed = velocity.length();
    }

    /**
     * Advances one step: applies gravity, caps the speed, moves
     * and sets the bounds to cover the path taken.
     */
    public final void settle() {
        // A frozen tether keeps its position, velocity and last bounds.
        if (frozen) {
            return;
        }

        int oldX = position.center.x;
        int oldY = position.center.y;
        prevTarget.copy(position.center);
        velocity.add(acceleration);

        speed = velocity.length();
        // Speed is capped at Globals.maxSpeed, keeping the direction.
        if (speed > Globals.maxSpeed) {
            speed = Globals.maxSpeed;
            velocity.normalize();
            velocity.scale(speed);
        }

        position.center.add(velocity);
        updateCenter();
        updateDeviation();

        int newX = position.center.x;
        int newY = position.center.y;
        int rad = position.radius;

        if (oldX < newX) {
            bounds.left = oldX - rad;
            bounds.right = newX + rad;
        } else {
            bounds.left = newX - rad;
            bounds.right = oldX + rad;
        }

        if (oldY < newY) {
            bounds.top = oldY - rad;
            bounds.bottom = newY + rad;
        } else {
            bounds.top = newY - rad;
            bounds.bottom = oldY + rad;
        }

        acceleration.copy(Globals.gravity);
    }

    private void updateCenter() {
        // centerY is originY plus half of (length - y). The shift rounds toward negative infinity.
        centerY = originY + ((length - position.center.y) >> 1);
    }

    private void updateDeviation() {
        deviation.copy(getPosition());
        deviation.subtract(prevTarget);
        // A zero move leaves deviation as the zero vector instead of normalizing it.
        if (!deviation.isZero()) {
            deviation.normalize();
        }
    }

    public final void lock() {
        if (frozen) {
            return;
        }
        frozen = true;
    }

    public final void unlock() {
        frozen = false;
    }
}
