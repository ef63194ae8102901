package unnamed;

/**
 * Camera - the one 3D camera: flies a keyframe path (mode 6) or follows a target from the
 * distance, height and pitch of its mode.
 */
public final class Camera {

    private static Camera instance;

    // Per mode: distance behind the target, height above it and pitch in degrees. Mode 2 looks
    // straight down, mode 7 is the close-up and 8 the game's default view.
    private static final float[] DISTANCE = { 400.0F, 600.0F, 0.0F, 300.0F, 800.0F, 500.0F, 0.0F, 250.0F, 500.0F };
    private static final float[] HEIGHT = { 300.0F, 450.0F, 900.0F, 150.0F, 700.0F, 400.0F, 0.0F, 120.0F, 400.0F };
    private static final float[] PITCH = { -35.0F, -40.0F, -80.0F, -20.0F, -45.0F, -40.0F, -45.0F, -25.0F, -40.0F };

    public byte mode = 8;
    // The pose handed to the renderer.
    public Transform view = new Transform();

    private float worldWidth;
    private float worldHeight;
    private float[] position = new float[3];
    // Heading in degrees, counter-clockwise from world x; pitch below 0 looks down.
    private float heading = 90.0F;
    private float pitch = -40.0F;

    private float[][] path;
    private boolean loop;
    private float pathPos;
    private float pathSpeed;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /** World area the camera keeps to while following. */
    public final void setProjection(float width, float height) {
        this.worldWidth = width;
        this.worldHeight = height;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setPath(float[][] keyframes, boolean loop) {
        this.path = keyframes;
        this.loop = loop;
    }

    /** Starts the path at a keyframe, moving speed keyframes per update, at the given pitch. */
    public final void startPath(int index, float speed, float angle) {
        this.pathPos = index;
        this.pathSpeed = speed;
        this.pitch = angle;
        moveAlongPath();
    }

    /** One step: along the path in mode 6, else toward the target (null leaves it still). */
    public final void update(float[] target) {
        if (this.mode == 6) {
            if (this.path != null) {
                this.pathPos += this.pathSpeed;
                moveAlongPath();
            }
        } else if (target != null) {
            int m = this.mode >= 0 && this.mode < PITCH.length ? this.mode : 8;
            float x = target[0];
            float y = target[1] - DISTANCE[m];
            float z = target[2] + HEIGHT[m];
            this.position[0] += (x - this.position[0]) / 4.0F;
            this.position[1] += (y - this.position[1]) / 4.0F;
            this.position[2] += (z - this.position[2]) / 4.0F;
            // The camera stays over the world given to setProjection.
            this.position[0] = clamp(this.position[0], this.worldWidth / 2.0F);
            this.position[1] = clamp(this.position[1], this.worldHeight / 2.0F);
            float dx = target[0] - this.position[0];
            float dy = target[1] - this.position[1];
            // Straight above the target the heading is kept.
            if (Math.abs(dx) + Math.abs(dy) > 1.0F) {
                this.heading = angle(dx, dy);
            }
            this.pitch = PITCH[m];
        }
        updateView();
    }

    /** Scroll of the backdrop strip for the heading: 0 to under five strip widths. */
    public final int getOffsetX() {
        int span = Assets.backdropImage.getWidth() * 5;
        int offset = (int) (this.heading * span / 360.0F) % span;
        return offset < 0 ? offset + span : offset;
    }

    /** Screen row of the horizon for the pitch: higher as the camera looks further down. */
    public final int getHorizonY() {
        double tan = Math.tan(Math.toRadians(this.pitch));
        return Viewport.y + Viewport.height / 2 + (int) (tan * Viewport.height / 4);
    }

    private void moveAlongPath() {
        int last = this.path.length - 2;
        // The list ends with copies of its first two keyframes, so a looped path wraps at the
        // second to last one and the look-ahead point is always there.
        if (this.pathPos >= last) {
            this.pathPos = this.loop ? this.pathPos - last : last - 0.001F;
        }
        int i = (int) this.pathPos;
        float t = this.pathPos - i;
        float[] a = this.path[i];
        float[] b = this.path[i + 1];
        float[] c = this.path[i + 2];
        for (int k = 0; k < 3; k++) {
            this.position[k] = a[k] + (b[k] - a[k]) * t;
        }
        // Looks toward the matching point of the next segment.
        float aheadX = b[0] + (c[0] - b[0]) * t;
        float aheadY = b[1] + (c[1] - b[1]) * t;
        this.heading = angle(aheadX - this.position[0], aheadY - this.position[1]);
        updateView();
    }

    private void updateView() {
        this.view.setIdentity();
        this.view.translate(this.position[0], this.position[1], this.position[2]);
        this.view.rotate(this.heading - 90.0F);
    }

    private static float clamp(float value, float limit) {
        if (limit <= 0.0F) {
            return value;
        }
        return value < -limit ? -limit : (value > limit ? limit : value);
    }

    /** Direction of (dx, dy) in degrees, -180 to 180; CLDC has no Math.atan2. */
    static float angle(float dx, float dy) {
        float ax = Math.abs(dx);
        float ay = Math.abs(dy);
        if (ax + ay == 0.0F) {
            return 0.0F;
        }
        float t = Math.min(ax, ay) / Math.max(ax, ay);
        // atan(t) for t in 0..1, within a quarter of a degree.
        float a = 45.0F * t - t * (t - 1.0F) * (14.02F + 3.80F * t);
        if (ay > ax) {
            a = 90.0F - a;
        }
        if (dx < 0.0F) {
            a = 180.0F - a;
        }
        return dy < 0.0F ? -a : a;
    }
}
