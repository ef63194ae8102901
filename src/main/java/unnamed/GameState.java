/*
 * Runs the whole game on one Canvas: start spawns a thread whose loop calls update, repaint and
 * serviceRepaints about every 80 ms. Both update and paint dispatch on screen, which only
 * setScreen changes; setScreen also records the screen being left in screenMode and calls the
 * matching MenuScreen enter method. keyPressed turns keys into bit masks for Input, and update
 * reads them. Most menu screens follow one pattern: in state 1 they read keys, a closing key sets
 * closing and state 2, and closeTo switches screens once menu.readyToSwitch is true.
 */
package unnamed;

import game.Pinball;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * GameState - the game canvas: runs the screens, holds the shared state and the game loop.
 */
public final class GameState extends Canvas implements Runnable {

    // Screens; 0 to 3 are fixed by MenuScreen.
    public static final byte GAME = 0;
    public static final byte PAUSE = 1;
    public static final byte MAIN_MENU = 2;
    public static final byte MESSAGE = 3;
    public static final byte OPTIONS = 4;
    public static final byte LEVEL_LIST = 5;
    public static final byte ABOUT = 6;
    public static final byte SCORES = 7;
    public static final byte SPLASH = 8;
    public static final byte LOADING = 9;

    public static Font scoreFont;

    public MenuScreen menu;
    public Scene gameView;
    public Balls balls;
    public Flags flags = new Flags();
    public Progress progress = new Progress();
    /**
     * Empty until startLevel builds one Command per row of the level.
     */
    public Command[] commands = new Command[0];
    /**
     * Set in the constructor to the very object held in ball 0's deviation field, so the two names
     * share one Vec2.
     */
    public Vec2 aim;

    // Current screen, the one left for it, and where a level ends up.
    public byte screen = -1;
    public byte screenMode = -1;
    public byte nextScreen = LOADING;
    /**
     * Where the message screen goes when it closes, chosen by the soft key that closed it.
     */
    private byte returnScreen;
    private boolean running = true;

    // Screen states read by MenuScreen
    public int splashState;
    public int mainMenuState;
    public int levelListState;
    public int aboutState;
    public int optionsState;
    public int scoresState;
    public int messageState;
    public int pauseState;
    public int loadingState;
    public int loadingWait;
    public TextBox levelListBox;
    public TextBox aboutBox;
    public boolean closing = false;
    public boolean extraItemVisible = false;
    public boolean paused = false;
    public int exitMode;
    public int marginX = 4;

    // Settings
    public boolean optionEnabled = true;
    public boolean secondOptionEnabled = false;
    public byte difficulty = 0;

    // Game state read by Scene
    public boolean dirty;
    public int mode;
    public int subMode;
    public int offsetX;
    public int offsetY;

    // High scores
    public int scoreScroll;
    public int visibleRows;
    /**
     * Eight entries; the scores screen scrolls against the literal 8, so both arrays must keep
     * that length.
     */
    public String[] scoreNames = { "ACE", "BOB", "CAT", "DAN", "EVE", "FOX", "GUS", "HAL" };
    public int[] scoreValues = { 1234567, 500000, 250000, 100000, 50000, 25000, 10000, 5000 };

    private Vec2 start = new Vec2();

    public GameState() {
        setFullScreenMode(true);
        this.menu = new MenuScreen(this);
        this.balls = new Balls(1);
        // aim is not a copy: writes to it change the ball's own deviation.
        this.aim = this.balls.balls[0].deviation;
        this.gameView = new Scene(this);
    }

    public final void start() {
        new Thread(this).start();
    }

    /** The loop: update the screen, repaint, wait for the next frame. */
    public final void run() {
        // Loaded on the loop thread, before the first screen is entered.
        this.menu.loadHighScoreImage();
        setScreen(SPLASH);
        while (this.running) {
            long frame = System.currentTimeMillis();
            update();
            Input.clear();
            repaint();
            serviceRepaints();
            // Each frame aims at 80 ms but sleeps at least 10 ms. For example, a frame that took
            // 30 ms sleeps 50 ms, and one that took 75 ms sleeps 10.
            long wait = 80 - (System.currentTimeMillis() - frame);
            try {
                Thread.sleep(wait > 10 ? wait : 10);
            } catch (InterruptedException e) {
                // An interrupt ends the loop thread without any further frames.
                return;
            }
        }
    }

    /** Leaves the current screen for another, remembered in screenMode, and enters it. */
    public final void setScreen(byte id) {
        // MESSAGE reads screenMode to go back to the screen it was opened from.
        this.screenMode = this.screen;
        this.screen = id;
        this.closing = false;
        // Cleared on every switch, so closeTo and updateMainMenu wait for it to become true again
        // before leaving the new screen.
        this.menu.readyToSwitch = false;
        switch (id) {
            case PAUSE:
                this.menu.enterSettings();
                break;
            case MAIN_MENU:
                // Row 4 of the main menu (continue) is shown only while a game is paused;
                // moveSelection skips it otherwise.
                this.extraItemVisible = this.paused;
                this.menu.enterMainMenu();
                break;
            case MESSAGE:
                this.menu.enterMessage();
                break;
            case OPTIONS:
                this.menu.enterOptions();
                break;
            case LEVEL_LIST:
                this.menu.enterLevelList();
                break;
            case ABOUT:
                this.menu.enterAbout();
                break;
            case SCORES:
                this.menu.enterScores();
                break;
            case SPLASH:
                this.menu.enterSplash();
                break;
            case LOADING:
                // The game's assets are prepared on the first loading frame.
                this.menu.startGame();
                // A non-zero loadingWait makes the first loading update call
                // MenuScreen.prepareAssets.
                this.loadingWait = 1;
                break;
            default:
                break;
        }
    }

    /** One frame of the current screen's input and state. */
    public final void update() {
        switch (this.screen) {
            case GAME:
                this.balls.update();
                // Either soft key (65536 or 131072) pauses the game.
                if (Input.isPressed(65536 | 131072)) {
                    this.paused = true;
                    setScreen(PAUSE);
                } else if (this.balls.getPosition(0).y > Assets.screenHeight) {
                    // The ball leaving the table at the bottom ends the level.
                    this.gameView.nextLevel();
                }
                break;
            case PAUSE:
                this.menu.updateSettings();
                break;
            case OPTIONS:
                this.menu.updateMenu();
                break;
            case SPLASH:
                // -1 as a mask has every bit set.
                if (this.menu.readyToSwitch && Input.isPressed(-1)) {
                    setScreen(MAIN_MENU);
                }
                break;
            case MAIN_MENU:
                updateMainMenu();
                break;
            case LEVEL_LIST:
                // turnPage returns true only for the right soft key, and it has already set
                // closing, so state 2 just waits for closeTo.
                if (this.levelListState == 1 && turnPage(this.levelListBox)) {
                    this.levelListState = 2;
                }
                closeTo(MAIN_MENU);
                break;
            case ABOUT:
                if (this.aboutState == 1 && turnPage(this.aboutBox)) {
                    this.aboutState = 2;
                }
                closeTo(MAIN_MENU);
                break;
            case SCORES:
                if (this.scoresState == 1) {
                    // With eight scores and, for example, visibleRows 5, scoreScroll ranges from 0
                    // to 3.
                    if (Input.isPressed(2) && this.visibleRows + this.scoreScroll < 8) {
                        this.scoreScroll++;
                    } else if (Input.isPressed(1) && this.scoreScroll > 0) {
                        this.scoreScroll--;
                    } else if (Input.isPressed(131072)) {
                        this.closing = true;
                        this.scoresState = 2;
                    }
                }
                closeTo(MAIN_MENU);
                break;
            case MESSAGE:
                updateMessage();
                break;
            case LOADING:
                updateLoading();
                break;
            default:
                break;
        }
    }

    private void updateMainMenu() {
        if (this.mainMenuState == 1) {
            if (Input.isPressed(1)) {
                moveSelection(-1);
            } else if (Input.isPressed(2)) {
                moveSelection(1);
            } else if (Input.isPressed(1048576 | 65536)) {
                this.closing = true;
                this.mainMenuState = 2;
            }
        }
        if (this.closing && this.menu.readyToSwitch) {
            switch (this.menu.selection) {
                case 0:
                    // A paused game is dropped for the new one.
                    if (this.paused) {
                        this.paused = false;
                        MenuScreen.unloadAssets();
                        MenuScreen.collectGarbage();
                    }
                    setScreen(LOADING);
                    break;
                case 1:
                    setScreen(LEVEL_LIST);
                    break;
                case 2:
                    setScreen(OPTIONS);
                    break;
                case 3:
                    setScreen(SCORES);
                    break;
                // Row 4 is only reachable while extraItemVisible is true, that is, while a game
                // was paused.
                case 4:
                    // Continue: back into the paused game.
                    this.paused = false;
                    this.gameView.enter();
                    setScreen(GAME);
                    break;
                case 5:
                    setScreen(ABOUT);
                    break;
                default:
                    // Any other row, such as the last one, opens the message screen with exitMode
                    // 0, where the left soft key quits.
                    this.exitMode = 0;
                    setScreen(MESSAGE);
                    break;
            }
        }
    }

    /** Moves the main menu highlight, wrapping, past row 4 while it is hidden. */
    private void moveSelection(int step) {
        int count = TextIds.MAIN_MENU_ITEMS.length;
        do {
            // Adding count keeps the value non-negative for step -1: from 0 it wraps to count - 1.
            // With row 4 hidden, a step of 1 from row 3 lands on 5.
            this.menu.selection = (byte) ((this.menu.selection + step + count) % count);
        } while (this.menu.selection == 4 && !this.extraItemVisible);
    }

    /** Up and down turn the page; true when the right soft key asks to close. */
    private boolean turnPage(TextBox box) {
        // The page stays within 0 to pageCount - 1; keys at either end leave it unchanged.
        if (Input.isPressed(1) && box.page > 0) {
            box.page--;
        } else if (Input.isPressed(2) && box.page < box.pageCount - 1) {
            box.page++;
        } else if (Input.isPressed(131072)) {
            this.closing = true;
            return true;
        }
        return false;
    }

    /** Goes to the screen once the close animation has run. */
    private void closeTo(byte id) {
        if (this.closing && this.menu.readyToSwitch) {
            setScreen(id);
        }
    }

    /** Left soft key confirms the message, right soft key goes back where it came from. */
    private void updateMessage() {
        if (this.messageState == 1) {
            if (Input.isPressed(65536)) {
                if (this.exitMode == 0) {
                    // Clearing running ends the loop, and return skips closeTo for this last
                    // frame.
                    this.running = false;
                    Pinball.pinball.notifyDestroyed();
                    return;
                }
                // Back to the main menu; the game stays paused.
                this.returnScreen = MAIN_MENU;
                this.closing = true;
                this.messageState = 2;
            } else if (Input.isPressed(131072)) {
                // The right soft key returns to the screen the message was opened from, which
                // setScreen stored in screenMode.
                this.returnScreen = this.screenMode;
                this.closing = true;
                this.messageState = 2;
            }
        }
        // This runs every frame, but it only switches once closing is set and the menu is ready,
        // so a stale returnScreen is never used.
        closeTo(this.returnScreen);
    }

    private void updateLoading() {
        // State 1 prepares the assets on its first frame, then waits for loadProgress to reach
        // 100; in state 2 any key starts the level.
        if (this.loadingState == 1) {
            if (this.loadingWait != 0) {
                MenuScreen.prepareAssets();
                this.loadingWait = 0;
            } else if (MenuScreen.loadProgress >= 100) {
                this.loadingState = 2;
            }
        } else if (this.loadingState == 2 && Input.isPressed(-1)) {
            startLevel();
            this.gameView.enter();
            setScreen(GAME);
        }
    }

    /** Puts ball 0 at the level's start and hands its commands to the scene. */
    public final void startLevel() {
        // progress.level must be a valid index into LevelData.levels.
        LevelData level = LevelData.levels[this.progress.level];
        this.start.set(level.startX, level.startY);
        this.balls.reset(0, this.start);
        this.commands = new Command[level.commands.length];
        for (int i = 0; i < level.commands.length; i++) {
            int[] row = level.commands[i];
            // Each level row is id, kind, then four parameters at indices 2 to 5.
            Command command = new Command(row[0], row[1]);
            // The constructor leaves params null, so the copy below relies on resetCommand having
            // given it at least four slots, and it must come first.
            Scene.resetCommand(command);
            for (int k = 0; k < 4; k++) {
                command.params[k] = row[k + 2];
            }
            this.commands[i] = command;
            Scene.dispatchCommand(command);
        }
    }

    protected final void paint(Graphics g) {
        switch (this.screen) {
            case GAME:
                this.gameView.render(g);
                break;
            case PAUSE:
                // The pause settings are drawn over the game scene, which keeps rendering behind
                // them.
                this.gameView.render(g);
                this.menu.paintSettings(g);
                break;
            case MAIN_MENU:
                this.menu.paintMenu(g);
                break;
            case MESSAGE:
                this.menu.paintMessage(g, this.exitMode);
                break;
            case OPTIONS:
                this.menu.paintOptions(g);
                break;
            case LEVEL_LIST:
                this.menu.paintLevelList(g);
                break;
            case ABOUT:
                this.menu.paintAbout(g);
                break;
            case SCORES:
                this.menu.paintScores(g);
                break;
            case SPLASH:
                this.menu.paintSplash(g);
                break;
            case LOADING:
                this.menu.paintLoading(g);
                break;
            default:
                break;
        }
    }

    protected final void keyPressed(int keyCode) {
        // Any key that is neither a soft key nor a mapped game action gives mask 16.
        int mask = 16;
        // Soft keys are matched by their raw codes -6 and -7 before getGameAction is tried.
        if (keyCode == -6) {
            mask = 65536;
        } else if (keyCode == -7) {
            mask = 131072;
        } else {
            int action = 0;
            try {
                // An invalid key code throws here; it is treated as action 0 and keeps mask 16.
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                action = 0;
            }
            switch (action) {
                case UP:
                    mask = 1;
                    break;
                case DOWN:
                    mask = 2;
                    break;
                case LEFT:
                    mask = 4;
                    break;
                case RIGHT:
                    mask = 8;
                    break;
                case FIRE:
                    mask = 1048576;
                    break;
                default:
                    break;
            }
        }
        Input.press(mask);
    }

    /** Turns the first option (sound) on or off; off stops the music. */
    public final void toggleOption() {
        this.optionEnabled = !this.optionEnabled;
        // Music is stopped only when turning the option off and only if it is playing; turning it
        // on starts nothing.
        if (!this.optionEnabled && Globals.isPlaying()) {
            Globals.stop();
        }
    }

    /** Difficulty sets the ball's speed cap: 4 to 8 pixels a step. */
    public final void applyDifficulty() {
        // Difficulty 0 gives fromInt(4) = 262144; difficulty 4 gives fromInt(8).
        Globals.maxSpeed = FixedPoint.fromInt(4 + this.difficulty);
    }

    /** The lines of a text, split at '\n'. */
    public static String[] getLines(int id) {
        String text = Assets.texts[id];
        Vector lines = new Vector();
        int start = 0;
        int end;
        // For example, "A\nB" gives ["A", "B"]; a trailing '\n' adds a final empty line, and text
        // without '\n' gives one line.
        while ((end = text.indexOf('\n', start)) >= 0) {
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Digits before the first thousands separator: 1 to 3. */
    public static int firstGroupLength(String digits) {
        // For example, "1234567" (7 digits) gives 1 and "500000" gives 3; an empty string also
        // gives 3.
        int length = digits.length() % 3;
        return length == 0 ? 3 : length;
    }

    /** Draws text in rows of a box width wide from x + indent, left (align 0) or right (1). */
    public static void drawText(Graphics g, String text, int x, int y, int indent, int width, int rows, int face, byte align, boolean wrap, Font font) {
        // Anchor 24 is TOP | RIGHT and 20 is TOP | LEFT; the box is rows text rows high.
        font.drawText(g, text, x + indent, y, width, rows * (font.size + font.spacing), align == 1 ? 24 : 20);
    }
}
