/*
 * Plays levels through GameState and TestDevice, checking loading, ball motion, camera modes, the
 * close-up and rotation commands, pause and message screens, level advance, the high-score table,
 * the lift and the table-to-world mapping. Most tests start from play(), which goes from the main
 * menu's first row through loading into level 0; several then lock ball 0 before running commands
 * for many frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.MenuTest.DOWN;
import static unnamed.MenuTest.FIRE;
import static unnamed.MenuTest.KEY;
import static unnamed.MenuTest.SOFT_LEFT;
import static unnamed.MenuTest.SOFT_RIGHT;
import static unnamed.MenuTest.UP;
import static unnamed.MenuTest.close;
import static unnamed.TestDevice.frame;
import static unnamed.TestDevice.frames;
import static unnamed.TestDevice.pixel;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

    private Camera camera = Camera.getInstance();

    @Before
    public void setUp() {
        // Gravity and maxSpeed are static and the options tests change maxSpeed through
        // difficulty, so every test starts again from 0.05 and 4.
        Globals.gravity.set(0, FixedPoint.parse("0.05"));
        Globals.maxSpeed = FixedPoint.fromInt(4);
    }

    /** Plays from the main menu's first row into level 0. */
    static GameState play() {
        GameState game = TestDevice.game(GameState.MAIN_MENU);
        frames(game, 6);
        // Row 0 is play. After the closing frames it waits up to 15 frames for loadingState 2,
        // when a key starts the level.
        game.menu.selection = 0;
        frame(game, FIRE);
        close(game, GameState.MAIN_MENU);
        for (int i = 0; i < 15 && game.loadingState != 2; i++) {
            frame(game, 0);
        }
        frame(game, KEY);
        return game;
    }

    private static Command command(int id, int kind, int p0, int p1, int p2) {
        Command command = new Command(id, kind);
        Scene.resetCommand(command);
        command.params[0] = p0;
        command.params[1] = p1;
        command.params[2] = p2;
        return command;
    }

    @Test
    public void playLoadsThenAKeyStartsTheLevel() {
        Assets.release();
        GameState game = TestDevice.game(GameState.MAIN_MENU);
        frames(game, 6);
        frame(game, FIRE);
        close(game, GameState.MAIN_MENU);
        assertEquals(GameState.LOADING, game.screen);
        assertEquals(1, game.loadingState);
        frame(game, 0);
        assertNotNull(Assets.actor);
        frames(game, 10);
        // Loading reaches 100 within ten frames, the next frame sets loadingState to 2, and the
        // screen waits there for a key.
        assertEquals(100, MenuScreen.loadProgress);
        frame(game, 0);
        assertEquals(2, game.loadingState);
        assertEquals(GameState.LOADING, game.screen);
        frame(game, KEY);
        assertEquals(GameState.GAME, game.screen);
        // The level's close-up takes the camera at once.
        assertEquals(7, this.camera.mode);
        // Level 0 starts the ball at x 120. Each command row becomes a Command whose params are
        // the row after id and kind, so {ROTATE, 13, 1, 12, 3, 0} gives params[1] = 12 and every
        // 6-int row gives 4 params.
        assertEquals(FixedPoint.fromInt(120), game.balls.getPosition(0).x);
        assertEquals(3, game.commands.length);
        assertEquals(LevelData.ROTATE, game.commands[0].id);
        assertEquals(12, game.commands[0].params[1]);
        assertEquals(4, game.commands[1].params.length);
    }

    @Test
    public void gameFramesMoveTheBallAndTheCameraFollows() {
        GameState game = play();
        int y = game.balls.getPosition(0).y;
        frames(game, 3);
        assertTrue(game.balls.getPosition(0).y > y);
        // The aim is the ball's own deviation vector, not a copy, and it points one unit down the
        // table; the camera's x target is the ball's world x.
        assertSame(game.balls.balls[0].deviation, game.aim);
        assertEquals(FixedPoint.ONE, game.aim.y);
        assertEquals(Scene.toWorldX(game.balls.getPosition(0).x), Assets.cameraTarget[0], 0.01F);
        // The game view's ground colour is below the horizon.
        assertEquals(0xbcab76, pixel(80, 200));

        // The ball leaving the table at the bottom loads the next level.
        game.balls.balls[0].getPosition().y = FixedPoint.fromInt(416);
        // The table is 415 high, so y 416 is off the bottom, and one frame switches to loading
        // level 1.
        frame(game, 0);
        assertEquals(GameState.LOADING, game.screen);
        assertEquals(1, game.progress.level);
    }

    @Test
    public void closeUpRunsItsPhasesInOrderAndRestoresTheView() {
        GameState game = play();
        game.balls.balls[0].lock();
        Command closeUp = game.commands[1];
        assertEquals(6, closeUp.params[0]);
        // Level 0's ATTACK row starts with params[0] = 6. The loop runs until the command finishes
        // and checks that the view's phase never goes backwards except to 0.
        int phase = 0;
        boolean closeView = false;
        for (int i = 0; i < 400 && !closeUp.finished; i++) {
            frame(game, 0);
            assertTrue(game.gameView.phase == 0 || game.gameView.phase >= phase);
            phase = game.gameView.phase;
            closeView |= this.camera.mode == 7;
        }
        assertTrue(closeView);
        assertTrue(closeUp.finished);
        assertEquals(0, game.gameView.phase);
        // Afterwards the camera is in mode 8 and params[0] holds 4, the value the row had in
        // params[2].
        assertEquals(8, this.camera.mode);
        assertEquals(4, closeUp.params[0]);
        assertEquals(68.0F, Assets.cameraTarget[2], 0.01F);

        // A second close-up stays in phase 1 for its full 31 frames again.
        game.commands = new Command[] { command(LevelData.ATTACK, 0, 6, 0, 4) };
        int waits = 0;
        for (int i = 0; i < 60; i++) {
            frame(game, 0);
            waits += game.gameView.phase == 1 ? 1 : 0;
        }
        // Of 60 frames, a fresh close-up spends exactly 31 in phase 1, so the phase timing starts
        // over for each command.
        assertEquals(31, waits);
    }

    @Test
    public void pauseShowsOverTheGameAndResumesWhereItWas() {
        GameState game = play();
        // The left soft key pauses the game, and the ball's y doesn't change while the pause
        // screen runs.
        frame(game, SOFT_LEFT);
        assertTrue(game.paused);
        assertEquals(GameState.PAUSE, game.screen);
        int y = game.balls.getPosition(0).y;
        frames(game, 7);
        assertEquals(y, game.balls.getPosition(0).y);
        boolean option = game.optionEnabled;
        // Row 1 toggles the option, and row 2 cycles difficulty modulo 5 and is expected to set
        // the camera mode to match. Two UPs return to row 0, which resumes, and the next frame
        // moves the ball again.
        frame(game, DOWN);
        frame(game, FIRE);
        assertEquals(!option, game.optionEnabled);
        frame(game, DOWN);
        byte difficulty = game.difficulty;
        frame(game, FIRE);
        assertEquals((difficulty + 1) % 5, game.difficulty);
        assertEquals(game.difficulty, this.camera.mode);
        frame(game, UP);
        frame(game, UP);
        frame(game, FIRE);
        close(game, GameState.PAUSE);
        assertEquals(GameState.GAME, game.screen);
        assertFalse(game.paused);
        frame(game, 0);
        assertTrue(game.balls.getPosition(0).y > y);
    }

    @Test
    public void pauseSwitchesOnlyOnceClosedAndRightSoftKeyResumes() {
        GameState game = play();
        // The right soft key also opens pause. Two UPs from row 0 wrap to row 3, so the pause menu
        // has five rows.
        frame(game, SOFT_RIGHT);
        frames(game, 7);
        frame(game, UP);
        frame(game, UP);
        assertEquals(3, game.menu.optionCursor);
        // Inside pause, the right soft key sets closing, but the screen holds for five more frames
        // until the close animation ends.
        frame(game, SOFT_RIGHT);
        assertTrue(game.closing);
        frames(game, 5);
        assertEquals(GameState.PAUSE, game.screen);
        close(game, GameState.PAUSE);
        // Row 3 was rewritten to resume.
        assertEquals(GameState.GAME, game.screen);
        assertFalse(game.closing);
        assertFalse(game.menu.readyToSwitch);
    }

    @Test
    public void messageOverTheGameKeepsItPausedForContinue() {
        GameState game = play();
        frame(game, SOFT_LEFT);
        frames(game, 7);
        frame(game, UP);
        frame(game, UP);
        // Row 3 opens message 1 and records PAUSE in screenMode. The right soft key returns to
        // pause, which records MESSAGE.
        frame(game, FIRE);
        close(game, GameState.PAUSE);
        assertEquals(GameState.MESSAGE, game.screen);
        assertEquals(1, game.exitMode);
        assertEquals(GameState.PAUSE, game.screenMode);
        frames(game, 7);
        frame(game, SOFT_RIGHT);
        close(game, GameState.MESSAGE);
        assertEquals(GameState.PAUSE, game.screen);
        assertEquals(GameState.MESSAGE, game.screenMode);

        frames(game, 7);
        frame(game, UP);
        frame(game, UP);
        frame(game, FIRE);
        close(game, GameState.PAUSE);
        frames(game, 7);
        // The left soft key on message 1 goes to the main menu with the game still paused, so
        // continue row 4 is present and resumes play in camera mode 8.
        frame(game, SOFT_LEFT);
        close(game, GameState.MESSAGE);
        assertEquals(GameState.MAIN_MENU, game.screen);
        assertTrue(game.paused);
        assertTrue(game.extraItemVisible);
        frames(game, 6);
        game.menu.selection = 4;
        frame(game, FIRE);
        close(game, GameState.MAIN_MENU);
        assertEquals(GameState.GAME, game.screen);
        assertFalse(game.paused);
        assertEquals(8, this.camera.mode);

        // Quit from the pause menu asks with message 0, which ends the MIDlet.
        frame(game, SOFT_LEFT);
        frames(game, 7);
        frame(game, UP);
        frame(game, FIRE);
        close(game, GameState.PAUSE);
        assertEquals(0, game.exitMode);
        frames(game, 7);
        TestDevice.destroyed = false;
        frame(game, SOFT_LEFT);
        assertTrue(TestDevice.destroyed);
    }

    @Test
    public void nextLevelAdvancesUnlessOnTheLastBeforeStageEight() {
        GameState game = play();
        // From level 0, stage 0, nextLevel makes level 1 current, counts stage 1, marks the flags
        // finished and switches to loading.
        game.progress.level = 0;
        game.progress.stage = 0;
        game.gameView.nextLevel();
        assertEquals(1, game.progress.level);
        assertEquals(1, game.progress.stage);
        assertTrue(game.flags.finished);
        assertEquals(GameState.LOADING, game.screen);

        // On level 1, the last of two levels, with stage 1 below 8, nothing changes and the game
        // screen stays.
        game.setScreen(GameState.GAME);
        game.gameView.nextLevel();
        assertEquals(1, game.progress.level);
        assertEquals(GameState.GAME, game.screen);

        // At stage 8 it advances anyway, and (1 + 1) % 2 wraps the level to 0.
        game.progress.stage = 8;
        game.gameView.nextLevel();
        assertEquals(0, game.progress.level);
        assertEquals(GameState.LOADING, game.screen);
    }

    @Test
    public void highScoreTableDrawsTitleRowsAndArrows() {
        GameState game = TestDevice.game(GameState.SCORES);
        MenuScreen menu = game.menu;
        menu.loadHighScoreImage();
        menu.readyToSwitch = false;
        menu.paintHighScoreTable(TestDevice.graphics(), null);
        assertFalse(menu.readyToSwitch);
        assertEquals(0xc08020, pixel(10, 10));
        assertEquals(0x102040, pixel(64, 131));

        String[][] rows = new String[9][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[] { "P" + i, String.valueOf(1000 * i) };
        }
        // Nine rows overflow the view. At scroll 0 only the down arrow at (63, 135) is white; at
        // the last scroll, rows.length - visibleRows, only the up arrow at (63, 25) is.
        game.scoreScroll = 0;
        menu.paintHighScoreTable(TestDevice.graphics(), rows);
        assertTrue(menu.readyToSwitch);
        assertEquals(0xffffff, pixel(63, 135));
        assertEquals(0x102040, pixel(63, 25));
        game.scoreScroll = rows.length - game.visibleRows;
        menu.paintHighScoreTable(TestDevice.graphics(), rows);
        assertEquals(0x102040, pixel(63, 135));
        assertEquals(0xffffff, pixel(63, 25));
    }

    @Test
    public void rotationRunsItsCountThenSwitchesAndResetsOnRequest() {
        GameState game = play();
        game.balls.balls[0].lock();
        // Uses params 1, 12, 3, with params[3] = 1 on the first frame. The command stays in mode
        // 1, rotating, for 71 frames and turns to mode 3, its params[2], on the 72nd.
        Command rotate = command(LevelData.ROTATE, 0, 1, 12, 3);
        rotate.params[3] = 1;
        game.commands = new Command[] { rotate };
        frames(game, 71);
        assertEquals(1, rotate.params[0]);
        assertTrue(game.gameView.rotating);
        frame(game, 0);
        assertEquals(3, rotate.params[0]);

        rotate = command(LevelData.ROTATE, 0, 1, 12, 3);
        game.commands = new Command[] { rotate };
        frames(game, 40);
        // Setting params[3] mid-run makes the next frame clear it and restart the count, so mode 3
        // arrives 72 frames after that frame, counting it.
        rotate.params[3] = 1;
        frame(game, 0);
        assertEquals(0, rotate.params[3]);
        frames(game, 70);
        assertEquals(1, rotate.params[0]);
        frame(game, 0);
        assertEquals(3, rotate.params[0]);

        // Blinks params[1] * 2 times, then takes the follow-up mode, which stops.
        Command blink = command(LevelData.ROTATE, 0, 3, 2, 0);
        game.commands = new Command[] { blink };
        game.gameView.blinkTimer = 0;
        rotate.params[3] = 0;
        blink.params[3] = 1;
        int toggles = 0;
        boolean on = game.gameView.blinking;
        for (int i = 0; i < 200 && blink.params[0] == 3; i++) {
            frame(game, 0);
            toggles += game.gameView.blinking != on ? 1 : 0;
            on = game.gameView.blinking;
        }
        assertEquals(4, toggles);
        // After the blink, both blinking and rotating are off, and the cannon's rotation is back
        // to none, with m[0] = cos 0 = 1.
        frame(game, 0);
        assertFalse(game.gameView.blinking);
        assertFalse(game.gameView.rotating);
        assertEquals(1.0F, Assets.cannonTransform.m[0], 0.0001F);

        // No duration turns for ever.
        Command endless = command(LevelData.ROTATE, 0, 2, 0, 0);
        game.commands = new Command[] { endless };
        frames(game, 200);
        assertEquals(2, endless.params[0]);
    }

    @Test
    public void dispatchSendsKindsToTheirGroupsUntilFinished() {
        TestDevice.up();
        // Kinds 13 and 30 go to EffectGroup and 37 and 39 to SecondaryEffectGroup; 12, 31, 36 and
        // 40 go to neither. dispatchCommand returns false for every kind.
        int[] kinds = { 12, 13, 30, 31, 36, 37, 39, 40 };
        boolean[] primary = { false, true, true, false, false, false, false, false };
        boolean[] secondary = { false, false, false, false, false, true, true, false };
        for (int i = 0; i < kinds.length; i++) {
            int first = EffectGroup.group.commands.size();
            int second = SecondaryEffectGroup.group.commands.size();
            assertFalse(Scene.dispatchCommand(command(1, kinds[i], 0, 0, 0)));
            assertEquals(primary[i] ? first + 1 : first, EffectGroup.group.commands.size());
            assertEquals(secondary[i] ? second + 1 : second, SecondaryEffectGroup.group.commands.size());
        }
        Command effect = command(1, 13, 0, 0, 0);
        Scene.dispatchCommand(effect);
        // A kind-13 effect is still running after 12 updates and done within 45 more; by then
        // every command added above has left both groups.
        for (int i = 0; i < 12; i++) {
            EffectGroup.update();
        }
        assertFalse(effect.finished);
        for (int i = 0; i < 45; i++) {
            EffectGroup.update();
            SecondaryEffectGroup.update();
        }
        assertTrue(effect.finished);
        assertEquals(0, EffectGroup.group.commands.size());
        assertEquals(0, SecondaryEffectGroup.group.commands.size());
    }

    @Test
    public void liftStopsAtItsLimitsAndHoldsWhenNotLifting() {
        GameState game = play();
        game.balls.balls[0].lock();
        game.commands = new Command[0];
        // After 17 frames the lift is at its floor of 2, with lowering cleared and raising still
        // set. 20 more frames bring it to its top of 68, setting raised and clearing raising.
        game.flags.lifting = true;
        game.flags.lowering = true;
        game.flags.raising = true;
        frames(game, 17);
        assertEquals(2, Assets.lift);
        assertFalse(game.flags.lowering);
        assertTrue(game.flags.raising);
        frames(game, 20);
        assertEquals(68, Assets.lift);
        assertTrue(game.flags.raised);
        assertFalse(game.flags.raising);
        game.flags.lowering = true;
        frame(game, 0);
        // With lifting off, the lift holds at 68, and the camera's height target is the ball's
        // height plus the lift.
        game.flags.lifting = false;
        frame(game, 0);
        assertEquals(68, Assets.lift);
        frame(game, 0);
        assertEquals(FixedPoint.toInt(game.balls.getHeight(0)) + 68, Assets.cameraTarget[2], 0.01F);
    }

    @Test
    public void tableCornersMapToTheWorldsEdges() {
        // Table x 0 to 240 maps to world -1280 to 1280, putting x 120 at 0. Table y is flipped: 0
        // to 415 runs from 2212.67 down to -2213.33.
        assertEquals(-1280.0F, Scene.toWorldX(0), 0.01F);
        assertEquals(1280.0F, Scene.toWorldX(FixedPoint.fromInt(240)), 0.01F);
        assertEquals(2212.67F, Scene.toWorldY(0), 0.01F);
        assertEquals(-2213.33F, Scene.toWorldY(FixedPoint.fromInt(415)), 0.01F);
    }

    @Test
    public void quarterTurnCarriesTheCloseUpOffset() {
        Transform turn = new Transform();
        turn.translate(50.0F, 60.0F, 0.0F);
        // Vector3.transform reads only the rotation entries, so the translation to (50, 60) drops
        // out. The 90-degree turn sets m[0] to 0 and m[4] to 1, taking (1, 0) to (0, 1).
        turn.rotate(90.0F);
        Vector3 offset = new Vector3();
        offset.set(1.0F, 0.0F, 0.0F);
        offset.transform(turn);
        assertEquals(0.0F, offset.x, 0.0001F);
        assertEquals(1.0F, offset.y, 0.0001F);
    }
}
