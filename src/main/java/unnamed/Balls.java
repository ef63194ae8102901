package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Balls - the balls on the table; ball 0 is the one the camera follows.
 */
public final class Balls {

    public Tether[] balls;

    public Balls(int count) {
        this.balls = new Tether[count];
        for (int i = 0; i < count; i++) {
            this.balls[i] = new Tether(i);
            this.balls[i].setRadius(FixedPoint.fromInt(6));
        }
    }

    public final Vec2 getPosition(int i) {
        return this.balls[i].getPosition();
    }

    public final int getHeight(int i) {
        return this.balls[i].getCenterY();
    }

    /** 1 while the ball is frozen, else 0. */
    public final int getState(int i) {
        return this.balls[i].frozen ? 1 : 0;
    }

    /** One step of every ball. */
    public final void update() {
        for (int i = 0; i < this.balls.length; i++) {
            this.balls[i].settle();
        }
    }

    public final void reset(int i, Vec2 start) {
        this.balls[i].reset(start);
    }

    /** Fills each ball's circle, in pixels less the offset. */
    public final void draw(Graphics g, int offsetX, int offsetY) {
        g.setColor(0xffffff);
        for (int i = 0; i < this.balls.length; i++) {
            Vec2 p = this.balls[i].getPosition();
            int r = FixedPoint.toInt(this.balls[i].getRadius());
            g.fillArc(FixedPoint.toInt(p.x) - offsetX - r, FixedPoint.toInt(p.y) - offsetY - r, r * 2, r * 2, 0, 360);
        }
    }
}
