/*
 * Drives the gameplay view once per frame. render() first runs tick(), which moves the camera
 * target and marker to follow ball 0, updates the camera and advances both effect groups. It then
 * lets each rotate or attack command advance its animation, and only after that draws. 3D drawing
 * goes through the shared static renderer between bind() and release(), after the background has
 * been painted straight onto Graphics. Command animations keep their state in this object's fields
 * and in each command's params, where params[0] picks the current mode and params[2] names the
 * mode that follows a finished run. enter() sets up assets, viewport and camera before rendering.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene - renders the gameplay view and runs the per-command animations.
 */
public final class Scene {

    public boolean enabled = true;
    public int width;
    public int height;
    public GameState game;

    public static int marginLeft = 0;
    public static int marginRight = 0;
    public static int topMargin = 27;

    /**
     * One renderer shared by every Scene, created when the class loads; render() binds it to the
     * frame's Graphics and releases it in a finally block.
     */
    public static Renderer renderer = RenderFactory.createRenderer();

    private Camera camera = Camera.getInstance();
    private byte savedMode;
    /**
     * Level 2 or more draws the background model and the tiled backdrop; level 3 or more also
     * draws shapeA.
     */
    public static byte detailLevel = 2;

    // Command animation state
    public boolean blinking = false;
    /**
     * Counts calls between blink toggles; a toggle happens on every 17th call, when the
     * pre-increment value reaches 16.
     */
    public int blinkTimer;
    public boolean rotating = false;
    public boolean flipped = false;
    /**
     * Shared by the flip toggle and the wait in phase 1 of the close-up sequence; phase 0 resets
     * it to 0 before the wait.
     */
    public int stepCounter;
    public int phase; // step of the scripted close-up sequence
    /**
     * Degrees turned so far in phase 4; reset to 0 when that phase ends.
     */
    public float angle;
    public boolean active = false;
    /**
     * Reused each tick in phase 4 to rotate the close-up target about the actor pivot without
     * allocating a new vector.
     */
    public Vector3 offset = new Vector3();
    /**
     * Accumulates the camera drop in phases 5 and 6, 30 per tick, and is cleared only when the
     * descent reaches the floor of 68.
     */
    public int timer;
    public static int ballState;
    /**
     * Shared by rotation and blink: for rotation it grows by 10 per tick, for blinking by 1 per
     * toggle; params[3] > 0 clears it.
     */
    private int rotationTicks = 0;

    // Additional shapes
    public Mesh shapeA;
    public Mesh trail;
    public short[] vertices;

    public Scene(GameState game) {
        this.game = game;
        this.width = 176;
        this.height = 208;
        initTrail();
    }

    private void setDetailLevel(byte level) {
        detailLevel = level;
        // With the constructor's 176 by 208 and the default margins, the viewport is 176 wide and
        // 208 - 27 = 181 tall, starting below the top margin.
        Viewport.set(marginLeft, topMargin, width - marginLeft - marginRight, height - topMargin);
    }

    public final void enter() {
        // Assets must be loaded first because every later step and every render reads Assets
        // fields.
        Assets.load(game);
        setDetailLevel((byte) 2);
        camera.setProjection(2560.0F, 4426.6665F);
        game.menu.setDifficulty((byte) 8);
        renderer.setCamera(camera.view);
        game.dirty = true;
    }

    public static void resetCommand(Command command) {
        // A fresh all-zero array puts params[0] at 0, so runRotation stops blinking and restores
        // the cannon, and runAttack clears the flip.
        command.params = new int[4];
    }

    /** Convert screen X to world X coordinate. */
    public static float toWorldX(int screenX) {
        // Scales a coordinate from a 240-wide range onto 2560 units, passes it through
        // FixedPoint.toInt, then subtracts 1280 to centre it.
        return (FixedPoint.toInt((int) ((screenX * 2560.0f) / 240.0f))) - 1280.0f;
    }

    /** Convert screen Y to world Y coordinate. */
    public static float toWorldY(int screenY) {
        // Y is flipped by measuring from the screen bottom less the bottom offset, scaled from 415
        // onto 4426.6665 units, then centred by subtracting half that span.
        return (FixedPoint.toInt((int) (((Assets.screenHeight - screenY - Assets.bottomOffset) * 4426.6665f) / 415.0f))) - 2213.3333f;
    }

    /**
     * Main game scene update tick.
     */
    private void tick() {
        if (game.mode == 1 && game.subMode == 9) {
            // Reapplies the menu's current value only when the camera mode differs from it, but
            // marks the game dirty on every tick in this mode.
            if (camera.mode != game.menu.getDifficulty()) {
                game.menu.setDifficulty(game.menu.getDifficulty());
            }
            game.dirty = true;
        }

        updateTargets();
        camera.update(Assets.cameraTarget);
        EffectGroup.update();
        SecondaryEffectGroup.update();
    }

    /** Update the camera and projected target position. */
    private void updateTargets() {
        // The loop body runs exactly once, for ball 0.
        for (int i = 0; i < 1; i++) {
            Assets.cameraTarget[0] = toWorldX(game.balls.getPosition(0).x);
            Assets.cameraTarget[1] = toWorldY(game.balls.getPosition(0).y);
            // The height uses the lift from before this tick's change below, so the target trails
            // the lift by one tick while the marker gets the new value.
            Assets.cameraTarget[2] = FixedPoint.toInt(game.balls.getHeight(0)) + Assets.lift;

            if (game.flags.lifting) {
                if (game.flags.lowering) {
                    // Lowering wins over raising if both flags are set; lowering stops at 2 and
                    // clears its own flag.
                    Assets.lift -= Assets.liftSpeed;
                    if (Assets.lift <= 2) {
                        Assets.lift = 2;
                        game.flags.lowering = false;
                    }
                } else if (game.flags.raising) {
                    // Example: lift 60 with liftSpeed 5 goes to 65, then 70, which is clamped to
                    // 68 and sets raised.
                    Assets.lift += Assets.liftSpeed;
                    if (Assets.lift >= 68) {
                        Assets.lift = 68;
                        game.flags.raising = false;
                        game.flags.raised = true;
                    }
                }
            } else {
                Assets.lift = 68;
            }

            Assets.marker.place(Assets.markerSprites[0], camera.view, Assets.lift, Assets.lift, Assets.cameraTarget, null, null);
            // Static copy of ball 0's state, refreshed each tick.
            ballState = game.balls.getState(0);
        }
    }

    /** Runs the rotate and blink commands. */
    private void runRotation(Command command) {
        // A positive params[3] restarts the counted run; it is cleared so the restart happens
        // once.
        if (command.params[3] > 0) {
            command.params[3] = 0;
            rotationTicks = 0;
            blinking = false;
        }

        if (command.params[0] == 1) {
            // Rotate positive
            rotating = true;
            Assets.cannonTransform.rotate(10.0f);
            if (command.params[1] > 0) {
                rotationTicks += 10;
                // Number of whole turns from params[1]: params[1] 10 gives 2, so the run ends at
                // 720 ticks-worth, i.e. after 72 calls; params[1] 3 gives 0, raised to 1, ending
                // after 36 calls. With params[1] 0 or less the rotation never ends by itself.
                int limit = command.params[1] / 5;
                if (limit < 1) limit = 1;
                if (rotationTicks >= limit * 360) {
                    rotationTicks = 0;
                    // Hands over to the follow-up mode in params[2] so the next tick runs that
                    // mode instead.
                    command.params[0] = command.params[2];
                }
            }
        } else if (command.params[0] == 2) {
            // Rotate negative
            rotating = true;
            Assets.cannonTransform.rotate(-10.0f);
            if (command.params[1] > 0) {
                rotationTicks += 10;
                int limit = command.params[1] / 5;
                if (limit < 1) limit = 1;
                if (rotationTicks >= limit * 360) {
                    rotationTicks = 0;
                    command.params[0] = command.params[2];
                }
            }
        } else if (command.params[0] == 3) {
            // Blink
            if (blinkTimer++ > 15) {
                blinkTimer = 0;
                blinking = !blinking;
                rotationTicks++;
                // Each count of params[1] is two toggles (on then off): params[1] 3 ends after 6
                // toggles, about 102 calls at 17 calls per toggle.
                if (command.params[1] > 0 && rotationTicks >= command.params[1] * 2) {
                    rotationTicks = 0;
                    command.params[0] = command.params[2];
                }
            }
        } else {
            blinking = false;
            // The cannon transform is rebuilt at its rest position only once, on the first tick
            // after a rotation stops.
            if (rotating) {
                rotating = false;
                Assets.cannonTransform.setIdentity();
                Assets.cannonTransform.translate(Assets.cannonPosition[0], Assets.cannonPosition[1], Assets.cannonPosition[2]);
            }
        }
    }

    /** Runs the flip command and the scripted close-up sequence. */
    private void runAttack(Command command) {
        if (command.params[0] == 4) {
            // Toggle flip
            if (stepCounter++ > 5) {
                stepCounter = 0;
                flipped = !flipped;
            }
            return;
        }

        if (command.params[0] == 6) {
            active = true;

            // Phases: 0 saves the view, restarts stepCounter and switches to view 7; 1 waits on
            // stepCounter; 3 plays the actor animation; 4 turns the actor; 5 plays the
            // second animation while the camera descends; the last phase finishes the descent and
            // ends the command.
            if (phase == 0) {
                // Stores the camera mode so the final phase can hand it back to setDifficulty.
                savedMode = camera.mode;
                stepCounter = 0;
                game.menu.setDifficulty((byte) 7);
                phase++;
                // tick() has already updated the camera from the ball this frame, so these
                // overrides reach the marker, the trail and drawMarker's check during this frame.
                Assets.cameraTarget[0] = Assets.closeUpTarget[0];
                Assets.cameraTarget[1] = Assets.closeUpTarget[1];
                Assets.cameraTarget[2] = Assets.closeUpTarget[2];
            } else if (phase == 1) {
                // The wait ends on the 31st call, when the pre-increment value is 30.
                if (stepCounter++ >= 30) {
                    phase++;
                }
                Assets.cameraTarget[0] = Assets.closeUpTarget[0];
                Assets.cameraTarget[1] = Assets.closeUpTarget[1];
                Assets.cameraTarget[2] = Assets.closeUpTarget[2];
            } else if (phase == 2) {
                // Phase 2 only spends one tick before the actor animation starts.
                phase++;
            } else if (phase == 3) {
                if (Assets.actor.animate(false, false)) {
                    phase++;
                }
                Assets.cameraTarget[0] = Assets.closeUpTarget[0];
                Assets.cameraTarget[1] = Assets.closeUpTarget[1];
                Assets.cameraTarget[2] = Assets.closeUpTarget[2];
            } else if (phase == 4) {
                angle += 6.0f;
                Assets.actorTransform.rotate(-6.0f);
                // Six degrees per tick passes 178 on the 30th tick at 180, so the actor has turned
                // a half turn in total.
                if (angle > 178.0f) {
                    angle = 0.0f;
                    phase++;
                }
                Assets.cameraTarget[0] = Assets.closeUpTarget[0];
                Assets.cameraTarget[1] = Assets.closeUpTarget[1];
                Assets.cameraTarget[2] = Assets.closeUpTarget[2];
                // The target is expressed relative to the actor pivot, rotated by the actor
                // transform, then moved back, so the camera swings round with the actor.
                offset.set(Assets.cameraTarget[0] - Assets.actorPivot[0], Assets.cameraTarget[1] - Assets.actorPivot[1], 0.0f);
                offset.transform(Assets.actorTransform);
                Assets.cameraTarget[0] = offset.x + Assets.actorPivot[0];
                Assets.cameraTarget[1] = offset.y + Assets.actorPivot[1];
            } else if (phase == 5) {
                if (Assets.actor.animate(false, true)) {
                    Assets.actorTransform.setIdentity();
                    // Once the second animation completes, the actor transform returns to the
                    // plain pivot translation, undoing the phase-4 turn.
                    Assets.actorTransform.translate(Assets.actorPivot[0], Assets.actorPivot[1], Assets.actorPivot[2]);
                    phase++;
                }
                Assets.cameraTarget[0] = Assets.returnTarget[0];
                Assets.cameraTarget[1] = Assets.returnTarget[1];
                timer += 30;
                // The target height falls by 30 per tick from returnTarget[2], kept at 68 or
                // above; timer carries on into the last phase without a reset.
                Assets.cameraTarget[2] = Assets.returnTarget[2] - timer;
                if (Assets.cameraTarget[2] <= 68) {
                    Assets.cameraTarget[2] = 68;
                }
            } else {
                timer += 30;
                // Example: with returnTarget[2] at 368, the height reaches 68 after 10 increments
                // in total across phases 5 and 6.
                Assets.cameraTarget[2] = Assets.returnTarget[2] - timer;
                if (Assets.cameraTarget[2] <= 68) {
                    Assets.cameraTarget[2] = 68;
                    timer = 0;
                    phase = 0;
                    active = false;
                    game.menu.setDifficulty(savedMode);
                    // The only place the sequence ends: phase and timer return to 0, the marker
                    // stops being forced on, and params[0] moves to the follow-up mode.
                    command.finished = true;
                    command.params[0] = command.params[2];
                }
            }

            // Places the marker again at the close-up target, replacing the ball-based placement
            // done in tick().
            Assets.marker.place(Assets.markerSprites[0], camera.view, Assets.lift, Assets.lift, Assets.cameraTarget, null, null);
            return;
        }

        // Any mode other than 4 or 6 clears the flip.
        flipped = false;
    }

    /** Main render call - draws the entire game scene. */
    public final void render(Graphics g) {
        tick();

        // Process all game commands
        for (int i = 0; i < game.commands.length; i++) {
            Command command = game.commands[i];
            // Only commands with an id other than -1 are drawn, but commands with id -1 still go
            // through the rotate and attack checks below.
            if (command != null && command.id != -1) {
                command.draw(g, game.offsetX, game.offsetY);
            }
            if (command == null) {
                continue;
            }

            if (command.id == LevelData.ROTATE) {
                runRotation(command);
            } else if (command.id == LevelData.ATTACK) {
                runAttack(command);
            }
        }

        // Background
        drawBackground(g);

        // When disabled, no 3D drawing happens; the balls are drawn directly on Graphics instead.
        if (enabled) {
            try {
                renderer.bind(g);
                renderer.clear();

                if (detailLevel >= 2) {
                    renderer.drawModel(Assets.background, 0, Assets.worldTransform);
                }
                renderer.drawModel(Assets.ground, 0, Assets.worldTransform);
                EffectGroup.draw(renderer, Assets.worldTransform);

                // The draw order changes with ball height: above 0 the marker is drawn after the
                // models, otherwise before them, so the models cover it.
                if (game.balls.getHeight(0) > 0) {
                    renderer.drawModel(Assets.baseModel, 1, Assets.worldTransform);
                    renderer.drawModel(Assets.frameModel, 1, Assets.worldTransform);
                    if (blinking) {
                        renderer.drawModel(Assets.cannon, 2, Assets.cannonTransform);
                    } else {
                        renderer.drawModel(Assets.cannon, 1, Assets.cannonTransform);
                    }
                    renderer.drawModel(Assets.actor, 1, Assets.actorTransform);
                    drawMarker();
                } else {
                    drawMarker();
                    renderer.drawModel(Assets.baseModel, 1, Assets.worldTransform);
                    renderer.drawModel(Assets.frameModel, 1, Assets.worldTransform);
                    if (blinking) {
                        renderer.drawModel(Assets.cannon, 2, Assets.cannonTransform);
                    } else {
                        renderer.drawModel(Assets.cannon, 1, Assets.cannonTransform);
                    }
                    renderer.drawModel(Assets.actor, 1, Assets.actorTransform);
                }

                if (Globals.isBarActive()) {
                    renderer.drawModel(Assets.barModel, 0, Assets.barTransforms[1]);
                } else {
                    renderer.drawModel(Assets.barModel, 0, Assets.barTransforms[0]);
                }

                if (Globals.isCounterActive()) {
                    renderer.drawModel(Assets.counterModel, 0, Assets.counterTransformsLeft[1]);
                    renderer.drawModel(Assets.counterModel, 0, Assets.counterTransformsRight[1]);
                } else {
                    renderer.drawModel(Assets.counterModel, 0, Assets.counterTransformsLeft[0]);
                    renderer.drawModel(Assets.counterModel, 0, Assets.counterTransformsRight[0]);
                }

                if (detailLevel >= 3) {
                    drawShapeA(renderer);
                }

                SecondaryEffectGroup.draw(renderer, Assets.worldTransform);
                if (game.progress.trailVisible) {
                    drawTrail(renderer);
                }
            } finally {
                // Releasing in finally frees the Graphics binding even if a draw call throws.
                renderer.release();
            }

            g.setClip(0, 0, width, height);
        } else {
            g.setClip(0, 0, 240, 320);
            game.balls.draw(g, game.offsetX, game.offsetY);
        }
    }

    /** Draw the background (tiled image or black). */
    private void drawBackground(Graphics g) {
        g.setClip(0, 0, width, height);

        // The tiled backdrop needs detail level 2 or more and a camera mode other than 2;
        // otherwise the area below the top margin is filled black.
        if (detailLevel >= 2 && camera.mode != 2) {
            // Draw tiled image background
            int imgWidth = Assets.backdropImage.getWidth();
            int imgHeight = Assets.backdropImage.getHeight();

            g.setColor(0x000000);
            g.fillRect(0, 0, width, camera.getHorizonY());

            // Tiles start five image widths left of 0 so horizontal camera offsets still leave the
            // strip covered; e.g. 64-pixel tiles on a 176 width draw 8 tiles, at -320 through 128.
            for (int x = -imgWidth * 5; x < width; x += imgWidth) {
                g.drawImage(Assets.backdropImage, x + camera.getOffsetX(), camera.getHorizonY(), 0);
            }

            g.setColor(0xbcab76);
            // The area below the backdrop strip is filled with a flat colour down to the bottom of
            // the view.
            g.fillRect(0, camera.getHorizonY() + imgHeight, width, height - camera.getHorizonY() - imgHeight);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, topMargin, width, height);
        }
    }

    /** Dispatch command effects. */
    public static boolean dispatchCommand(Command command) {
        // Kinds 13 to 30 go to the first effect group and 37 to 39 to the second; any other kind
        // is neither started nor added. The result is false in every case.
        if (command.kind >= 13 && command.kind <= 30) {
            command.start();
            EffectGroup.add(command);
        } else if (command.kind >= 37 && command.kind <= 39) {
            command.start();
            SecondaryEffectGroup.add(command);
        }
        return false;
    }

    /** Draw the marker when it is visible. */
    private void drawMarker() {
        // The marker shows when the game is finished, in modes 1 or 8, or during the close-up
        // sequence, and only while the target's world Y is at least -2516.
        if ((game.flags.finished || game.mode == 1 || game.mode == 8 || active) && Assets.cameraTarget[1] >= -2516) {
            Assets.marker.draw(renderer);
        }
    }

    /** Initialize the trail triangle. */
    private void initTrail() {
        // One triangle mesh is built once here; drawTrail rewrites its x and y every frame.
        trail = RenderFactory.createMesh(0, RenderFactory.createAppearance(1, null, 0, 0, 0), 3);
        vertices = new short[9];
        for (int i = 0; i < 3; i++) {
            // Only the z values are set here, at 68 each; x and y are written later by drawTrail.
            vertices[i * 3 + 2] = 68;
        }
        byte[] colors = new byte[]{-1, 0, 0, -1, -1, 0, 0, -1, -1, 0, 0, -1};
        trail.setData(vertices, null, colors, null);
    }

    /** Draw shape A. */
    private void drawShapeA(Renderer r) {
        r.drawMesh(shapeA, RenderFactory.identity());
    }

    /** Draw the trail as a triangle pointing along the aim direction. */
    private void drawTrail(Renderer r) {
        // The tip sits 50 units per aim unit from the camera target, with y negated.
        int x = FixedPoint.toInt(game.aim.x) * 50;
        int y = -FixedPoint.toInt(game.aim.y) * 50;

        vertices[0] = (short) (x + Assets.cameraTarget[0]);
        vertices[1] = (short) (y + Assets.cameraTarget[1]);
        // The two base corners are offset perpendicular to the tip direction by a tenth of its
        // length; e.g. aim (1, 0) gives tip (tx+50, ty) and base corners (tx, ty+5) and (tx,
        // ty-5). Sums are cut to short.
        vertices[3] = (short) (Assets.cameraTarget[0] - y / 10);
        vertices[4] = (short) (Assets.cameraTarget[1] + x / 10);
        vertices[6] = (short) (Assets.cameraTarget[0] + y / 10);
        vertices[7] = (short) (Assets.cameraTarget[1] - x / 10);

        trail.setVertices(vertices);
        r.drawMesh(trail, RenderFactory.identity());

    }

    /** Advance to the next level. */
    public final void nextLevel() {
        // From stage 8 onward the game advances even on the last level; below that, advancing
        // needs a level after the current one, and on the last level nothing happens.
        if (game.progress.stage >= 8) {
            game.progress.advance(game.progress.level);
            game.flags.finished = true;
            if (Globals.isPlaying()) {
                Globals.stop();
            }
            // Both branches stop playback first when Globals reports it is playing, then move to
            // the next screen.
            game.setScreen(game.nextScreen);
        } else if (game.progress.level < LevelData.levels.length - 1) {
            game.progress.advance(game.progress.level);
            game.flags.finished = true;
            if (Globals.isPlaying()) {
                Globals.stop();
            }
            game.setScreen(game.nextScreen);
        }
    }
}
