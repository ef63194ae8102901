/*
 * Drives GameState through TestDevice one frame at a time with key masks, and checks each menu
 * screen by its screen and cursor fields and by sampled pixel colours. It also calls the private
 * nine-slice drawer by reflection. Tests first wait out a screen's opening frames, and a key that
 * leaves a screen is followed by close(), which runs frames until the screen changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.TestDevice.frame;
import static unnamed.TestDevice.frames;
import static unnamed.TestDevice.pixel;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {

    /**
     * These use the same bit values as Input's pressed mask.
     */
    static final int UP = 1;
    static final int DOWN = 2;
    static final int KEY = 16;
    static final int SOFT_LEFT = 65536;
    static final int SOFT_RIGHT = 131072;
    static final int FIRE = 1048576;
    static final int PANEL = 0x2050a0;
    static final int ARROW = 0xffffff;

    /** Runs the close animation of a screen until it has switched away. */
    static void close(GameState game, byte from) {
        // The loop is capped at 10 frames, so a screen that never switches makes the caller's next
        // assertion fail instead of hanging.
        for (int i = 0; i < 10 && game.screen == from; i++) {
            frame(game, 0);
        }
    }

    /** The right soft key closes the screen back to the main menu. */
    static void backToMainMenu(GameState game, byte from) {
        frame(game, SOFT_RIGHT);
        close(game, from);
        assertEquals(GameState.MAIN_MENU, game.screen);
    }

    @Test
    public void splashWaitsForTheBarsThenAKeyOpensTheMainMenu() {
        GameState game = TestDevice.game(GameState.SPLASH);
        // A key during the splash opening is ignored; a key switches to the main menu only after 7
        // frames have brought splashState to 1.
        frame(game, KEY);
        assertEquals(GameState.SPLASH, game.screen);
        frames(game, 7);
        assertEquals(1, game.splashState);
        // The menu background flies the camera along its path, turning the backdrop.
        Camera camera = game.menu.camera;
        assertEquals(6, camera.mode);
        // The menu camera is expected to keep moving on its own, so its x offset differs after 100
        // frames.
        int offset = camera.getOffsetX();
        frames(game, 100);
        assertNotEquals(offset, camera.getOffsetX());
        frame(game, KEY);
        assertEquals(GameState.MAIN_MENU, game.screen);
        frames(game, 7);
        assertEquals(1, game.mainMenuState);
        assertEquals(0x404060, pixel(64, 2));
        assertEquals(PANEL, pixel(64, 20));
    }

    @Test
    public void mainMenuWrapsSkipsTheHiddenRowAndOpensTheChosenScreen() {
        GameState game = TestDevice.game(GameState.MAIN_MENU);
        frames(game, 6);
        MenuScreen menu = game.menu;
        // UP from row 0 wraps to the last row, 6, and DOWN wraps back to 0.
        frame(game, UP);
        assertEquals(6, menu.selection);
        frame(game, DOWN);
        assertEquals(0, menu.selection);
        // With no paused game, row 4 is skipped: four DOWNs go 1, 2, 3, 5, and UP from 5 lands on
        // 3.
        frame(game, DOWN);
        frame(game, DOWN);
        frame(game, DOWN);
        frame(game, DOWN);
        assertEquals(5, menu.selection);
        frame(game, UP);
        assertEquals(3, menu.selection);

        // With a paused game row 4 is there.
        game.paused = true;
        // Reopening keeps the selection at 3, so one DOWN now reaches row 4.
        game.setScreen(GameState.MAIN_MENU);
        assertTrue(game.extraItemVisible);
        frames(game, 6);
        frame(game, DOWN);
        assertEquals(4, menu.selection);

        // Two UPs from 4 reach row 2, options. FIRE sets mainMenuState to 2, but the screen
        // changes only after the closing frames.
        frame(game, UP);
        frame(game, UP);
        frame(game, FIRE);
        assertEquals(2, game.mainMenuState);
        assertEquals(GameState.MAIN_MENU, game.screen);
        close(game, GameState.MAIN_MENU);
        assertEquals(GameState.OPTIONS, game.screen);
    }

    @Test
    public void levelListAndAboutTurnPagesWithArrowsAndClose() {
        GameState game = TestDevice.game(GameState.LEVEL_LIST);
        frames(game, 7);
        TextBox box = game.levelListBox;
        // The list must span several pages for the paging checks. On page 0 the up-arrow spot at
        // (125, 59) shows the panel, while the down arrow is lit at y 71 or 70.
        assertTrue(box.pageCount > 1);
        assertEquals(PANEL, pixel(125, 59));
        assertEquals(ARROW, pixel(125, 71) == ARROW ? ARROW : pixel(125, 70));
        // Paging clamps at both ends: UP on page 0 stays there, and pageCount + 1 DOWNs stop on
        // the last page, where the arrows swap.
        frame(game, UP);
        assertEquals(0, box.page);
        for (int i = 0; i < box.pageCount + 1; i++) {
            frame(game, DOWN);
        }
        assertEquals(box.pageCount - 1, box.page);
        assertEquals(ARROW, pixel(125, 59) == ARROW ? ARROW : pixel(125, 58));
        assertEquals(PANEL, pixel(125, 71));
        backToMainMenu(game, GameState.LEVEL_LIST);

        game.setScreen(GameState.ABOUT);
        String[] lines = game.aboutBox.lines;
        assertTrue(lines[0].startsWith("3D "));
        assertEquals("9.8.7", lines[lines.length - 3]);
        frames(game, 7);
        backToMainMenu(game, GameState.ABOUT);
    }

    @Test
    public void optionsToggleAndCycleTheDifficultyKeepingTheFlyThrough() {
        GameState game = TestDevice.game(GameState.OPTIONS);
        frames(game, 7);
        boolean option = game.optionEnabled;
        // The cursor starts on row 0, so FIRE flips optionEnabled. UP then wraps to row 1, and two
        // DOWNs come back to it, so there are two rows.
        frame(game, FIRE);
        assertEquals(!option, game.optionEnabled);
        frame(game, UP);
        assertEquals(1, game.menu.menuCursor);
        frame(game, DOWN);
        frame(game, DOWN);
        assertEquals(1, game.menu.menuCursor);
        // Starting from 0, each FIRE on row 1 steps difficulty through 1, 2, 3, 4, 0 and sets
        // maxSpeed to 4 + difficulty in fixed point, so the fifth press gives 4 again.
        game.difficulty = 0;
        int[] shown = new int[6];
        for (int i = 1; i <= 5; i++) {
            frame(game, FIRE);
            assertEquals(i % 5, game.difficulty);
            assertEquals(FixedPoint.fromInt(4 + i % 5), Globals.maxSpeed);
            shown[i] = labelPixels();
        }
        // The label reads "Low n" for 0 to 2 and "High n" for 3 and 4.
        assertEquals(shown[5], labelPixels());
        assertNotEquals(shown[2], shown[3]);
        assertEquals(6, game.menu.camera.mode);
        backToMainMenu(game, GameState.OPTIONS);
    }

    private static int labelPixels() {
        // Fingerprints the label area by summing x * y over each pixel that isn't panel colour, so
        // changed or moved text gives a different total; one lit pixel at (10, 26) adds 260.
        int lit = 0;
        for (int y = 26; y < 76; y++) {
            for (int x = 10; x < 118; x++) {
                lit += pixel(x, y) != PANEL ? x * y : 0;
            }
        }
        return lit;
    }

    @Test
    public void scoresScrollWithinTheEightEntriesAndGroupThousands() {
        GameState game = TestDevice.game(GameState.SCORES);
        frames(game, 7);
        // UP at the top keeps scroll at 0. Eight DOWNs stop at 8 - visibleRows, where the down
        // arrow is gone.
        frame(game, UP);
        assertEquals(0, game.scoreScroll);
        for (int i = 0; i < 8; i++) {
            frame(game, DOWN);
        }
        assertEquals(8 - game.visibleRows, game.scoreScroll);
        assertEquals(PANEL, pixel(125, 76));
        frame(game, UP);
        assertEquals(7 - game.visibleRows, game.scoreScroll);

        // The first group's length is the digit count before the first thousands separator: 7
        // digits give 1 (1 234 567), 5 give 2 (50 000), and 3 give 3.
        assertEquals(1, GameState.firstGroupLength("1234567"));
        assertEquals(2, GameState.firstGroupLength("50000"));
        assertEquals(3, GameState.firstGroupLength("123"));
        backToMainMenu(game, GameState.SCORES);
    }

    @Test
    public void exitRowAsksThenGoesBackOrQuits() {
        GameState game = TestDevice.game(GameState.MAIN_MENU);
        frames(game, 6);
        // UP from row 0 wraps to row 6, exit, which opens message 0.
        frame(game, UP);
        frame(game, FIRE);
        close(game, GameState.MAIN_MENU);
        assertEquals(GameState.MESSAGE, game.screen);
        assertEquals(0, game.exitMode);
        frames(game, 7);
        backToMainMenu(game, GameState.MESSAGE);

        game.setScreen(GameState.MESSAGE);
        frames(game, 7);
        TestDevice.destroyed = false;
        frame(game, SOFT_LEFT);
        assertTrue(TestDevice.destroyed);
    }

    @Test
    public void nineSliceGrowsFromItsCentreUntilDone() throws Exception {
        TestDevice.game(GameState.SPLASH);
        // drawNineSlice is private and static, so it is fetched by reflection and invoked with a
        // null target.
        Method draw = MenuScreen.class.getDeclaredMethod("drawNineSlice", Graphics.class, Image.class,
                int.class, int.class, int.class, int.class, int.class, int.class, int.class);
        draw.setAccessible(true);
        Graphics g = TestDevice.graphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        // The box is 128 x 100 at (0, 16), centred on (64, 66). The call returns false until the
        // progress argument (0 here) reaches its end value of 600.
        assertEquals(Boolean.FALSE, draw.invoke(null, g, Assets.panelImage, 0, 16, 128, 100, 1, 0, 600));
        // At the start it is two cells around the centre.
        assertEquals(PANEL, pixel(64, 66));
        assertEquals(0, pixel(40, 66));
        // At 300 of 600 the box has grown past x 40 but not yet to x 10.
        assertEquals(Boolean.FALSE, draw.invoke(null, g, Assets.panelImage, 0, 16, 128, 100, 1, 300, 600));
        assertEquals(PANEL, pixel(40, 66));
        assertEquals(0, pixel(10, 66));
        // At 700 of 600 it reports done and covers exactly the box: (127, 115) is inside and (127,
        // 116) is not.
        assertEquals(Boolean.TRUE, draw.invoke(null, g, Assets.panelImage, 0, 16, 128, 100, 1, 700, 600));
        assertEquals(PANEL, pixel(0, 16));
        assertEquals(PANEL, pixel(127, 115));
        assertEquals(0, pixel(127, 116));
        assertFalse(((Boolean) draw.invoke(null, g, Assets.panelImage, 0, 16, 128, 100, 0, 600, 600)).booleanValue());
        // The right edge is cut from the image's right column, like the right corners.
        int[] rgb = new int[24 * 24];
        // The left 16 columns are red and the right 8 green, so the pixel at the box's right edge
        // shows which image columns that edge was cut from.
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = i % 24 < 16 ? 0xff0000 : 0x00ff00;
        }
        draw.invoke(null, g, Image.createRGBImage(rgb, 24, 24, false), 0, 16, 128, 100, 0, 0, 0);
        assertEquals(0x00ff00, pixel(127, 66));
    }
}
