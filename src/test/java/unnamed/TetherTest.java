/*
 * Checks the fixed-point physics of a Tether ball. Each step, settle adds gravity, caps the speed
 * at the global maximum, moves the ball, and sweeps its bounds over the move. Locking freezes all
 * of this until unlock. applyForce reflects and damps the velocity, and an upward normal cancels
 * gravity for the next settle only. The tests also check that pull widens the bounds while follow
 * does not, and that reset stops the ball, unfreezes it and collapses its bounds. Globals are
 * static, so setUp rewrites gravity and the speed cap before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TetherTest {

    private static final int ONE = FixedPoint.ONE;
    private Tether ball;

    /**
     * Builds a vector from whole numbers converted to fixed point.
     */
    private static Vec2 at(int x, int y) {
        Vec2 v = new Vec2();
        v.set(FixedPoint.fromInt(x), FixedPoint.fromInt(y));
        return v;
    }

    @Before
    public void setUp() {
        // Gravity of half a unit per settle and a speed cap of 4, which every expected value below
        // assumes.
        Globals.gravity.set(0, ONE / 2);
        Globals.maxSpeed = FixedPoint.fromInt(4);
        this.ball = new Tether(0);
        this.ball.setRadius(FixedPoint.fromInt(2));
        this.ball.reset(at(10, 10));
    }

    @Test
    public void settleAddsGravityMovesAndSweepsTheBounds() {
        // Velocity 0 plus gravity 0.5 moves y from 10 to 10.5, so the radius-2 bounds span y
        // 10-2=8 to 10.5+2=12.5 and x 8 to 12.
        this.ball.settle();
        assertEquals(ONE / 2, this.ball.velocity.y);
        assertEquals(FixedPoint.parse("10.5"), this.ball.getPosition().y);
        assertEquals(FixedPoint.fromInt(8), this.ball.bounds.top);
        assertEquals(FixedPoint.parse("12.5"), this.ball.bounds.bottom);
        assertEquals(FixedPoint.fromInt(8), this.ball.bounds.left);
        assertEquals(FixedPoint.fromInt(12), this.ball.bounds.right);
        assertEquals(0, this.ball.deviation.x);
        assertEquals(ONE, this.ball.deviation.y);
    }

    @Test
    public void settleCapsTheSpeedKeepingTheDirection() {
        // With gravity added the velocity is (30, -40), length 50; scaling it to length 4 gives
        // (2.4, -3.2), and the delta of 8 raw units allows for fixed-point rounding.
        this.ball.velocity.set(FixedPoint.fromInt(30), FixedPoint.fromInt(-40) - ONE / 2);
        this.ball.settle();
        assertEquals(FixedPoint.fromInt(4), this.ball.speed);
        assertEquals(FixedPoint.parse("2.4"), this.ball.velocity.x, 8);
        assertEquals(FixedPoint.parse("-3.2"), this.ball.velocity.y, 8);
    }

    @Test
    public void frozenBallIsLeftAlone() {
        this.ball.settle();
        this.ball.lock();
        // top is copied because before may be the same Rect object that a later settle would
        // update.
        Rect before = this.ball.bounds;
        int top = before.top;
        // While locked, settle changes nothing; after unlock, gravity adds another 0.5 and
        // velocity y reaches ONE.
        this.ball.settle();
        assertEquals(FixedPoint.parse("10.5"), this.ball.getPosition().y);
        assertEquals(ONE / 2, this.ball.velocity.y);
        assertEquals(top, this.ball.bounds.top);
        this.ball.unlock();
        this.ball.settle();
        assertEquals(ONE, this.ball.velocity.y);
    }

    @Test
    public void applyForceReflectsAndDamps() {
        this.ball.velocity.set(0, FixedPoint.fromInt(-10));
        // Velocity (0,-10) against normal (0,1) with factor one half is reflected to +10 and
        // halved to 5.
        this.ball.applyForce(ONE / 2, at(0, 1));
        assertEquals(0, this.ball.velocity.x);
        assertEquals(FixedPoint.fromInt(5), this.ball.velocity.y);
        assertEquals(FixedPoint.fromInt(5), this.ball.speed);

        // Along the surface nothing is lost.
        this.ball.velocity.set(FixedPoint.fromInt(3), 0);
        this.ball.applyForce(ONE / 2, at(0, 1));
        assertEquals(FixedPoint.fromInt(3), this.ball.velocity.x);
        assertEquals(0, this.ball.velocity.y);
    }

    @Test
    public void upwardNormalCancelsGravityForOneStep() {
        // With the upward normal, the next settle leaves velocity y at 0 instead of 0.5.
        this.ball.applyForce(ONE, at(0, -1));
        this.ball.settle();
        assertEquals(0, this.ball.velocity.y);
        // Gravity is back for the step after.
        this.ball.settle();
        assertEquals(ONE / 2, this.ball.velocity.y);

        // A downward normal leaves gravity on.
        this.ball.reset(at(10, 10));
        this.ball.applyForce(ONE, at(0, 1));
        this.ball.settle();
        assertEquals(ONE / 2, this.ball.velocity.y);
    }

    @Test
    public void pullSweepsTheBoundsButFollowDoesNot() {
        // Pulling from (10,10) to (4,20) sweeps the bounds over both points plus radius: x 2 to
        // 12, y 8 to 22.
        this.ball.pull(at(4, 20));
        assertEquals(FixedPoint.fromInt(2), this.ball.bounds.left);
        assertEquals(FixedPoint.fromInt(12), this.ball.bounds.right);
        assertEquals(FixedPoint.fromInt(8), this.ball.bounds.top);
        assertEquals(FixedPoint.fromInt(22), this.ball.bounds.bottom);
        assertFalse(this.ball.deviation.isZero());

        // Follow moves to (50,50) but keeps the old bounds and zeroes the deviation.
        this.ball.follow(at(50, 50));
        assertEquals(FixedPoint.fromInt(50), this.ball.getPosition().x);
        assertEquals(FixedPoint.fromInt(2), this.ball.bounds.left);
        assertEquals(FixedPoint.fromInt(22), this.ball.bounds.bottom);
        assertTrue(this.ball.deviation.isZero());
        // The height follows the position.
        assertEquals(FixedPoint.fromInt(275), this.ball.getCenterY());
    }

    @Test
    public void resetStopsUnfreezesAndCollapsesTheBounds() {
        // Moving and locking first makes the assertions show that reset undoes both.
        this.ball.velocity.set(ONE, ONE);
        this.ball.lock();
        this.ball.reset(at(30, 40));
        assertFalse(this.ball.frozen);
        assertTrue(this.ball.velocity.isZero());
        assertEquals(0, this.ball.speed);
        assertEquals(FixedPoint.fromInt(30), this.ball.bounds.left);
        assertEquals(FixedPoint.fromInt(30), this.ball.bounds.right);
        assertEquals(FixedPoint.fromInt(40), this.ball.bounds.top);
        assertEquals(FixedPoint.fromInt(40), this.ball.bounds.bottom);
    }
}
