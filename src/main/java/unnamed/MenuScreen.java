/*
 * Draws and drives the menu screens of a 128x160 MIDP game: the loading bar, the splash, the main
 * menu, the level list, the about page, options, high scores, a message box and the pause menu.
 * Each screen has an enter method that resets animFrame and that screen's state byte in GameState.
 * A paint method runs every frame through state 0, where the panel opens as animFrame climbs by
 * 100 to 600; state 1, which shows the content and the soft-key captions; and state 2, where the
 * panel closes back to 0 and readyToSwitch is set. The options and pause update methods read Input
 * and start the close. They call game.setScreen only after the paint side has raised
 * readyToSwitch, so at least one paint must run between the key press and the switch. Most screens
 * draw a 3D table flyover behind the panel through paintBackground, with the camera following the
 * keyframes path that setupCamera starts.
 */
package unnamed;

import game.Pinball;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu renderer/state machine.
 */
public final class MenuScreen {

    /**
     * The shared game state holds every screen's state byte, the difficulty and option flags, the
     * score data and setScreen. This class reads and writes those fields in place and keeps no
     * copy.
     */
    public GameState game;

    // Menu background and high scores title images
    public Image backImage;
    public Image highScoreImage;

    /**
     * This is the animation clock shared by all screens. Enter methods reset it to 0, and opening
     * animations add 100 per paint up to 600. Closing animations subtract back to 0, and the
     * splash prompt reuses it as a blink timer that runs up to 1300.
     */
    private int animFrame = 0;

    // Selection drawn in the previous main menu frame
    public int lastSelection = 0;

    // Scroll offset of an overlong label
    private static int marqueeX = 0;

    // Camera path keyframes for the menu background
    private final float[][] keyframes = {
            { -2.0F, -2136.0F, 600.0F }, { 456.0F, -1979.0F, 600.0F },
            { 728.0F, -1775.0F, 600.0F }, { 812.0F, -1528.0F, 600.0F },
            { 899.0F, -1293.0F, 600.0F }, { 750.0F, -851.0F, 600.0F },
            { 531.0F, -667.0F, 600.0F }, { 302.0F, -498.0F, 600.0F },
            { -297.0F, -627.0F, 600.0F }, { -519.0F, -491.0F, 600.0F },
            { -746.0F, -356.0F, 600.0F }, { -818.0F, -111.0F, 600.0F },
            { -819.0F, 137.0F, 600.0F }, { -803.0F, 372.0F, 600.0F },
            { -553.0F, 713.0F, 600.0F }, { -481.0F, 961.0F, 600.0F },
            { -403.0F, 1197.0F, 600.0F }, { -488.0F, 1420.0F, 600.0F },
            { -375.0F, 1573.0F, 600.0F }, { -255.0F, 1718.0F, 600.0F },
            { 46.0F, 1915.0F, 600.0F }, { 227.0F, 1842.0F, 600.0F },
            { 411.0F, 1763.0F, 600.0F }, { 760.0F, 1344.0F, 600.0F },
            { 708.0F, 1127.0F, 600.0F }, { 640.0F, 904.0F, 600.0F },
            { 167.0F, 827.0F, 600.0F }, { -44.0F, 544.0F, 600.0F },
            { -261.0F, 254.0F, 600.0F }, { -447.0F, -254.0F, 600.0F },
            { -570.0F, -604.0F, 600.0F }, { -698.0F, -972.0F, 600.0F },
            { -903.0F, -1380.0F, 600.0F }, { -804.0F, -1633.0F, 600.0F },
            { -709.0F, -1880.0F, 600.0F }, { -444.0F, -2054.0F, 600.0F },
            { -244.0F, -2154.0F, 600.0F }, { -2.0F, -2136.0F, 600.0F },
            { 456.0F, -1979.0F, 600.0F } };

    // Viewport
    public int clipX;
    public int clipY;
    /**
     * The constructor sets this size to 128x160. Several methods also hard-code 128 and 160, so
     * changing these fields alone does not resize every screen.
     */
    public int screenWidth;
    public int screenHeight;

    // Options menu
    public String[] menuLabels;
    /**
     * Each options row has an action code: 0 toggles the main option, 1 flips secondOptionEnabled
     * and 2 cycles difficulty. updateMenu dispatches on the code, and the array length sets where
     * the cursor wraps.
     */
    private byte[] menuActions;
    /**
     * These are row indices into whichever label array is being painted, options or pause. A
     * negative value means no On/Off or tier suffix is added. enterOptions and enterSettings each
     * overwrite all three, so the fields hold the values of the last screen entered.
     */
    private byte toggleRow;
    private byte secondToggleRow;
    private byte difficultyRow;

    // Pause menu
    public String[] optionLabels;
    /**
     * Each pause row has an action code: 0 resumes, 1 toggles, 3 cycles difficulty, and 4 and 5
     * close toward the message screen. updateSettings reads this array on select and again after
     * the close animation to pick the destination.
     */
    private byte[] optionActions;
    /**
     * This is the number of main menu rows actually shown, and it is used only to centre them
     * vertically.
     */
    private int itemCount;

    /**
     * Paint code raises this flag when a close animation has finished, and also during the splash
     * prompt phase. Update code switches screens only when this flag and game.closing are both
     * true, then clears both.
     */
    public boolean readyToSwitch = false;
    /**
     * This is the loading bar percentage from 0 to 100. It is static, so it is shared by every
     * MenuScreen instance. startGame zeroes it and paintLoading raises it.
     */
    public static int loadProgress;

    public static Font textFont;

    // Scene (pinball world) rendering
    public Renderer sceneRenderer = Scene.renderer;
    /**
     * This is the camera singleton. setDifficulty also changes its mode, and that affects whether
     * setupCamera restarts the flyover path.
     */
    public Camera camera = Camera.getInstance();

    // Cursors and flags
    public byte selection;
    /**
     * selection is the main menu highlight and is set outside this class. optionCursor is the
     * pause cursor and menuCursor is the options cursor. Each one indexes its own label array.
     */
    public byte optionCursor;
    public byte menuCursor;
    /**
     * This is true while the pause menu is closing back to the game, which makes paintSettings
     * slide the top bar out as well. It is cleared when the switch happens.
     */
    public boolean exiting = false;

    /**
     * Both steps share one try block. If the title image fails to load, Assets.load is skipped as
     * well, and the exception is only printed.
     */
    public final void loadHighScoreImage() {
        try {
            this.highScoreImage = Image.createImage("/res/hs.png");
            Assets.load(this.game);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * This asks the VM for a collection and then yields so other threads can run. System.gc is
     * only a request.
     */
    public static void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    public static void prepareAssets() {
        Assets.prepare();
    }

    public static void unloadAssets() {
        Assets.release();
    }

    /**
     * Loads the menu background and sets up the overlay area
     */
    public MenuScreen(GameState game) {
        // Any exception, such as a missing menuBack.png, is printed and leaves the later steps
        // undone. backImage stays null, which makes paintHighScoreTable fill black instead, and
        // the overlay area is not set.
        try {
            this.clipX = 0;
            this.clipY = 0;
            this.screenWidth = 128;
            this.screenHeight = 160;
            this.game = game;
            this.backImage = Image.createImage("/res/menuBack.png");
            // This reserves a 7-pixel strip across the top of the screen for the overlay.
            Overlay.getInstance().setArea(0, 0, this.screenWidth, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reset the loading bar and start loading
     */
    public final void startGame() {
        // Setting loadingState to 1 starts loading elsewhere. paintLoading treats any state other
        // than 2 as still in progress and draws the bar.
        loadProgress = 0;
        this.game.loadingState = 1;
    }

    /**
     * Display loading-screen
     */
    public final void paintLoading(Graphics g) {
        // State 2 means loading has finished. The bar is replaced by a notice and a press-key
        // prompt, both as wrapped white text on black.
        if (this.game.loadingState == 2) {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            TextBox noticeBox = new TextBox(Assets.texts[TextIds.LOADING_NOTICE], 128 - this.game.marginX * 2, Dimensions.lineHeight, 10, Dimensions.fontFace, true, Assets.font);
            noticeBox.setStyle((byte) 3, 0, 16777215, 0);
            // This centres the notice in the space above two lines kept free at the bottom. For
            // example, with 12-px lines and a 3-line notice, noticeY = (160 - 24 - 36) / 2 = 50.
            int noticeY = (160 - Dimensions.lineHeight * 2 - noticeBox.lines.length * Dimensions.lineHeight) / 2;
            noticeBox.paint(g, this.game.marginX, noticeY);
            TextBox promptBox = new TextBox(Assets.texts[TextIds.PRESS_KEY], 128 - this.game.marginX * 2, Dimensions.lineHeight, 10, Dimensions.fontFace, true, Assets.font);
            promptBox.setStyle((byte) 3, 0, 16777215, 0);
            promptBox.paint(g, this.game.marginX, 160 - promptBox.lines.length * Dimensions.lineHeight);
            return;
        } else {
            // Progress advances only on paints where loadingWait is 0, by 10 each time, and is
            // clamped at 100. At least ten such paints are needed to fill the bar.
            if (this.game.loadingWait == 0) {
                loadProgress += 10;
                if (loadProgress > 100) {
                    loadProgress = 100;
                }
            }

            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            int iconX = this.screenWidth / 2 - 7;
            int iconY = this.screenHeight / 2 - 4;
            // The bar is 61 pixels wide and centred, so barX = (128 - 61) / 2 = 33. The outline is
            // drawn 2 px outside the bar on each side.
            int barX = (this.screenWidth - 61) / 2;
            int barY = this.screenHeight / 2;
            Assets.loadingIcon.draw(g, iconX, iconY);
            g.setColor(255, 85, 0);
            g.drawRect(barX - 2, barY - 2, 64, 5);
            g.setColor(255, 85, 0);
            // The fill width scales the percentage to the 61-px bar. For example, 50% gives 50 *
            // 61 / 100 = 30 pixels.
            g.fillRect(barX, barY, loadProgress * 61 / 100, 2);
            Assets.font.drawString(g, Assets.texts[TextIds.LOADING], this.screenWidth / 2, barY + 6, 17);
        }
    }

    /**
     * Setup splash screen - top and bottom bars moving in
     */
    public final void enterSplash() {
        // This starts the bar slide from frame 0 and makes sure the camera flyover is running,
        // because paintSplash draws the 3D background behind the bars.
        this.animFrame = 0;
        this.game.splashState = 0;
        this.setupCamera();
    }

    /**
     * Paint splash screen - slide the bars in, then blink the prompt text
     */
    public final void paintSplash(Graphics g) {
        int textY;
        this.paintBackground(g);
        if (this.game.splashState == 0) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            // The bars slide in over six paints. The top bar's y goes from -height to 0 as
            // animFrame goes from 0 to 600, so a 16-px bar at frame 300 sits at y = -8. Anchor 17
            // is Graphics TOP|HCENTER.
            g.drawImage(Assets.topBar, this.screenWidth / 2, -Assets.topBar.getHeight() + Assets.topBar.getHeight() * this.animFrame / 600, 17);
            g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight() * this.animFrame / 600, 17);
            // The check comes after the draw, so the frame at 600 is drawn fully in place before
            // the switch to the prompt phase. animFrame is then reset, and the += 100 below makes
            // the first state-1 paint see 100.
            if (this.animFrame >= 600) {
                this.animFrame = 0;
                this.game.splashState = 1;
            }
        } else if (this.game.splashState == 1) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
            textY = this.screenHeight - 6;
            g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
            textY -= Assets.bottomBar.getHeight();
            // The prompt shows while animFrame is 100 to 500 and hides from 600 to 1300. At 1300
            // it resets to 0 and the increment brings it to 100, so five visible paints alternate
            // with eight hidden ones.
            if (this.animFrame < 600) {
                Assets.font.drawText(g, Assets.texts[TextIds.PRESS_KEY], 4, textY, this.screenWidth - 8, 100, 33);
            } else if (this.animFrame > 1200) {
                this.animFrame = 0;
            }

            // This is set on every prompt-phase paint, so a switch to the next screen is allowed
            // once the bars are in place.
            this.readyToSwitch = true;
        }

        this.animFrame += 100;
    }

    /**
     * Enter main menu screen - animate menu open
     */
    public final void enterMainMenu() {
        this.animFrame = 0;
        this.game.mainMenuState = 0;
        // The extra item is index 4 of MAIN_MENU_ITEMS. paintMenu skips it when it is hidden, and
        // this count keeps the remaining rows centred.
        this.itemCount = TextIds.MAIN_MENU_ITEMS.length;
        if (!this.game.extraItemVisible) {
            --this.itemCount;
        }

        this.setupCamera();
    }

    /**
     * The path is started only when the camera is not already in mode 6, so moving between menu
     * screens keeps the flyover running. If another mode has been set, for instance by
     * setDifficulty, the path restarts from the first keyframe. The renderer is re-pointed at the
     * camera view on every call.
     */
    private void setupCamera() {
        Viewport.set(0, 0, this.screenWidth, this.screenHeight);
        this.camera.setProjection(2560.0F, 4426.6665F);
        if (this.camera.mode != 6) {
            this.camera.setMode((byte) 6);
            this.camera.setPath(this.keyframes, true);
            this.camera.startPath(0, 0.01F, -45.0F);
        }

        this.sceneRenderer.setCamera(this.camera.view);
    }

    /**
     * Render background - draw the sky strip and the 3D table scene
     */
    private void paintBackground(Graphics g) {
        // Every background paint advances the camera one step, so the flyover speed is tied to the
        // paint rate.
        this.updateCamera();
        g.setClip(this.clipX, this.clipY, this.screenWidth, this.screenHeight);
        // At detail level 2 and above, a tiled sky image and a ground colour are drawn under the
        // 3D scene, and an extra background model is rendered. Below that level the screen is just
        // cleared to black.
        if (Scene.detailLevel >= 2) {
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, 200);
            int skyWidth = Assets.backdropImage.getWidth();
            int skyHeight = Assets.backdropImage.getHeight();

            int skyX;
            // Copies start five image widths left of the screen and repeat until they pass the
            // right edge, all shifted by the camera's horizontal offset. A positive offset of up
            // to five widths therefore still covers the left side. The top of the sky sits at the
            // camera horizon.
            for (skyX = -skyWidth * 5; skyX < this.screenWidth; skyX += skyWidth) {
                g.drawImage(Assets.backdropImage, skyX + this.camera.getOffsetX(), this.camera.getHorizonY(), 0);
            }

            g.setColor(12364662);
            // This fills from the bottom of the sky strip down to the bottom of the screen with
            // the ground colour.
            g.fillRect(0, this.camera.getHorizonY() + skyHeight, this.screenWidth, this.screenHeight - this.camera.getHorizonY() - skyHeight);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }

        g.setClip(this.clipX, this.clipY, this.screenWidth, this.screenHeight);

        // release runs in finally, so the renderer is unbound even if a model draw throws.
        try {
            this.sceneRenderer.bind(g);
            this.sceneRenderer.clear();
            if (Scene.detailLevel >= 2) {
                this.sceneRenderer.drawModel(Assets.background, 0, Assets.worldTransform);
            }

            this.sceneRenderer.drawModel(Assets.ground, 0, Assets.worldTransform);
            this.sceneRenderer.drawModel(Assets.baseModel, 1, Assets.worldTransform);
            this.sceneRenderer.drawModel(Assets.frameModel, 1, Assets.worldTransform);
            this.sceneRenderer.drawModel(Assets.cannon, 1, Assets.cannonTransform);
            this.sceneRenderer.drawModel(Assets.barModel, 0, Assets.barTransforms[0]);
            this.sceneRenderer.drawModel(Assets.counterModel, 0, Assets.counterTransformsLeft[0]);
        } finally {
            this.sceneRenderer.release();
        }

    }

    /**
     * Paint main menu - morph from splash and draw box with menu options
     */
    public final void paintMenu(Graphics g) {
        this.paintBackground(g);
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
        // While opening, the panel grows from its centre as animFrame rises. The draw uses the
        // value before the increment, so sizes 0 to 500 are drawn here and the full panel first
        // appears in state 1.
        if (this.game.mainMenuState == 0) {
            drawNineSlice(g, Assets.panelImage, (this.screenWidth - 128) / 2, 16, 128, 100, 1, this.animFrame, 600);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.mainMenuState = 1;
            }
        } else if (this.game.mainMenuState == 1) {
            drawNineSlice(g, Assets.panelImage, (this.screenWidth - 128) / 2, 16, 128, 100, 0, 0, 0);
            int rowHeight = Assets.font.size + Assets.font.spacing;
            // This centres itemCount rows in an 80-px area that starts at y 26, and adding the
            // spacing cancels the gap after the last row. For example, with font size 10, spacing
            // 2 and five items: 26 + (80 - 60 + 2) / 2 = 37.
            int y = 26 + (80 - this.itemCount * rowHeight + Assets.font.spacing) / 2;
            // When a new row is highlighted, the marquee restarts from 0 so the row's label begins
            // scrolling from its left edge.
            if (this.selection != this.lastSelection) {
                marqueeX = 0;
            }

            this.lastSelection = this.selection;

            for (int i = 0; i < TextIds.MAIN_MENU_ITEMS.length; ++i) {
                // When the extra item is hidden, index 4 is skipped and y does not advance for it.
                if (this.game.extraItemVisible || i != 4) {
                    if (this.selection == i) {
                        // Only the highlighted row passes shouldTrack true, so only that row
                        // advances the shared marquee. Other overlong rows are drawn at the same
                        // offset without moving it.
                        drawScrollingLabel(true, g, Assets.highlightFont,
                                Assets.texts[TextIds.MAIN_MENU_ITEMS[i]], 108,
                                this.screenWidth / 2, y, 17);
                    } else {
                        drawScrollingLabel(false, g, Assets.font,
                                Assets.texts[TextIds.MAIN_MENU_ITEMS[i]], 108,
                                this.screenWidth / 2, y, 17);
                    }
                    y += rowHeight;
                }
            }

            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            this.paintCaptions(g, Assets.texts[TextIds.SELECT], null);
        } else if (this.game.mainMenuState == 2) {
            // Closing reuses grow mode with a falling animFrame, so the panel shrinks back toward
            // its centre. readyToSwitch is raised once animFrame reaches 0.
            drawNineSlice(g, Assets.panelImage, (this.screenWidth - 128) / 2, 16, 128, 100, 1, this.animFrame, 600);
            this.animFrame -= 100;
            if (this.animFrame <= 0) {
                this.animFrame = 0;
                this.readyToSwitch = true;
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        // The top bar is drawn last in every state so it covers the top of the panel.
        g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
    }

    /**
     * Enter level list screen - animate open
     */
    public final void enterLevelList() {
        this.animFrame = 0;
        this.game.levelListState = 0;
        // The box width works out to screenWidth - 16, which is 112 pixels on the 128-px screen.
        this.game.levelListBox = new TextBox(Assets.texts[TextIds.LEVEL_LIST], this.screenWidth - 20 + 4, Dimensions.lineHeight, 78 / (Assets.font.size + Assets.font.spacing), Dimensions.fontFace, true, Assets.font);
    }

    /**
     * Paint level list
     */
    public final void paintLevelList(Graphics g) {
        this.paintBackground(g);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
        if (this.game.levelListState == 0) {
            // The 98-px panel slides down from just above the screen (y = -98) to y = 16 over six
            // paints. For example, at animFrame 300, y = -98 + 57 = -41.
            drawNineSlice(g, Assets.panelImage, 0, -98 + 114 * this.animFrame / 600, this.screenWidth, 98, 0, 0, 0);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.levelListState = 1;
            }
        } else if (this.game.levelListState == 1) {
            drawNineSlice(g, Assets.panelImage, 0, 16, this.screenWidth, 98, 0, 0, 0);
            this.paintCaptions(g, null, Assets.texts[TextIds.BACK]);
            // blinkTick counts from 0 to 7. Ticks 3 to 5 give blink 1, which moves the up arrow up
            // and the down arrow down by one pixel.
            int blink = this.blinkTick % 6 > 2 ? 1 : 0;
            // The up arrow (frame 2) appears when earlier pages exist, and the down arrow (frame
            // 3) when later pages do. Both tests use the text box's page and pageCount.
            if (this.game.levelListBox.page > 0) {
                drawArrow(g, this.screenWidth - 10, 55 - blink, 2);
            }

            if (this.game.levelListBox.page < this.game.levelListBox.pageCount - 1) {
                drawArrow(g, this.screenWidth - 10, 67 + blink, 3);
            }

            // The test uses the old value, so a tick of 7 becomes 0 and the cycle has eight
            // values. The about and score screens advance the same counter.
            if (this.blinkTick++ > 6) {
                this.blinkTick = 0;
            }

            this.game.levelListBox.paint(g, 10, 26);
        } else if (this.game.levelListState == 2) {
            // Closing runs the same slide backwards, from y = 16 up to -98.
            drawNineSlice(g, Assets.panelImage, 0, -98 + 114 * this.animFrame / 600, this.screenWidth, 98, 0, 0, 0);
            this.animFrame -= 100;
            if (this.animFrame <= 0) {
                this.animFrame = 0;
                this.readyToSwitch = true;
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
    }

    /**
     * Enter about screen - animate open
     */
    public final void enterAbout() {
        this.animFrame = 0;
        this.game.aboutState = 0;
        // The third line from the end is replaced with the MIDlet-Version application property,
        // and the first line gets a "3D " prefix. These edits are made in the array returned by
        // getLines.
        String[] lines = GameState.getLines(TextIds.ABOUT);
        lines[lines.length - 3] = Pinball.pinball.getAppProperty("MIDlet-Version");
        lines[0] = new StringBuffer().append("3D ").append(lines[0]).toString();
        this.game.aboutBox = new TextBox(lines, this.screenWidth - 20, Dimensions.lineHeight, 78 / (Assets.font.size + Assets.font.spacing), Dimensions.fontFace, true, Assets.font);
    }

    /**
     * Paint about screen
     */
    public final void paintAbout(Graphics g) {
        this.paintBackground(g);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
        if (this.game.aboutState == 0) {
            // This screen uses the same 98-px panel, slide and arrow blink as the level list.
            drawNineSlice(g, Assets.panelImage, 0, -98 + 114 * this.animFrame / 600, this.screenWidth, 98, 0, 0, 0);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.aboutState = 1;
            }
        } else if (this.game.aboutState == 1) {
            drawNineSlice(g, Assets.panelImage, 0, 16, this.screenWidth, 98, 0, 0, 0);
            this.paintCaptions(g, null, Assets.texts[TextIds.BACK]);
            int blink = this.blinkTick % 6 > 2 ? 1 : 0;
            if (this.game.aboutBox.page > 0) {
                drawArrow(g, this.screenWidth - 10, 55 - blink, 2);
            }

            if (this.game.aboutBox.page < this.game.aboutBox.pageCount - 1) {
                drawArrow(g, this.screenWidth - 10, 67 + blink, 3);
            }

            if (this.blinkTick++ > 6) {
                this.blinkTick = 0;
            }

            this.game.aboutBox.paint(g, 10, 26);
        } else if (this.game.aboutState == 2) {
            drawNineSlice(g, Assets.panelImage, 0, -98 + 114 * this.animFrame / 600, this.screenWidth, 98, 0, 0, 0);
            this.animFrame -= 100;
            if (this.animFrame <= 0) {
                this.animFrame = 0;
                this.readyToSwitch = true;
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
    }

    /**
     * Enter options screen - animate open
     */
    public final void enterOptions() {
        this.animFrame = 0;
        this.game.optionsState = 0;
        // There are two rows: the toggle at row 0 and difficulty at row 1 (difficultyRow). The second
        // toggle is disabled with -1.
        this.menuLabels = new String[2];
        this.menuLabels[0] = Assets.texts[TextIds.TOGGLE_OPTION];
        this.menuLabels[1] = Assets.texts[TextIds.DIFFICULTY];
        // Action codes 0 and 2 give row 0 the main toggle and row 1 the difficulty cycle, as
        // dispatched in updateMenu.
        this.menuActions = new byte[2];
        menuActions[0] = 0;
        menuActions[1] = 2;
        this.toggleRow = 0;
        this.secondToggleRow = -1;
        this.difficultyRow = 1;
    }

    /**
     * Update options screen
     */
    public final void updateMenu() {
        // Code 2 moves the cursor forward and wraps to 0. It is checked on its own, before the
        // if/else chain, so it can combine with another key in the same update.
        if (Input.isPressed(2)) {
            marqueeX = 0;
            ++this.menuCursor;
            if (this.menuCursor > this.menuActions.length - 1) {
                this.menuCursor = 0;
            }
        }

        // Code 1 moves the cursor back and wraps to the last row. When it fires, select and back
        // are not checked in this update.
        if (Input.isPressed(1)) {
            marqueeX = 0;
            --this.menuCursor;
            if (this.menuCursor < 0) {
                this.menuCursor = (byte)(this.menuActions.length - 1);
            }
        } else if (Input.isPressed(1048576)) {
            // Select runs the action code stored for the current row.
            switch(this.menuActions[this.menuCursor]) {
                case 0:
                    this.game.toggleOption();
                    break;
                case 1:
                    this.game.secondOptionEnabled = !this.game.secondOptionEnabled;
                    break;
                case 2:
                    this.cycleDifficulty();
            }
        } else if (Input.isPressed(131072)) {
            // Back does not switch screens at once; it starts the closing animation. The switch
            // below happens on a later update, after paintOptions has finished and raised
            // readyToSwitch.
            this.game.closing = true;
            this.game.optionsState = 2;
        }

        // Both flags are cleared before setScreen, so the next screen starts with them false.
        if (this.game.closing && this.readyToSwitch) {
            this.readyToSwitch = false;
            this.game.closing = false;
            this.game.setScreen(GameState.MAIN_MENU);
        }

    }

    /**
     * Paint options screen
     */
    public final void paintOptions(Graphics g) {
        this.paintBackground(g);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
        if (this.game.optionsState == 0) {
            // The 70-px panel slides from y -70 down to 16, a distance of 86 px, over six paints.
            drawNineSlice(g, Assets.panelImage, 0, -70 + 86 * this.animFrame / 600, this.screenWidth, 70, 0, 0, 0);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.optionsState = 1;
            }
        } else if (this.game.optionsState == 1) {
            drawNineSlice(g, Assets.panelImage, 0, 16, this.screenWidth, 70, 0, 0, 0);
            this.paintCaptions(g, null, Assets.texts[TextIds.BACK]);
            int rowHeight = Assets.font.size + Assets.font.spacing;
            // This centres the rows in a 50-px area below y 26. For example, two 12-px rows with
            // spacing 2 give 26 + (50 - 24 + 2) / 2 = 40.
            int y = 26 + (50 - this.menuLabels.length * rowHeight + Assets.font.spacing) / 2;
            // The labels are copied so the On/Off and tier suffixes go into an array rebuilt each
            // frame, leaving menuLabels unchanged for the next paint.
            String[] labels = new String[this.menuLabels.length];

            int i;
            for (i = 0; i < this.menuLabels.length; ++i) {
                labels[i] = this.menuLabels[i];
            }

            if (this.toggleRow >= 0) {
                if (this.game.optionEnabled) {
                    labels[this.toggleRow] = new StringBuffer()
                            .append(this.menuLabels[this.toggleRow]).append(": ")
                            .append(Assets.texts[TextIds.ON]).toString();
                } else {
                    labels[this.toggleRow] = new StringBuffer()
                            .append(this.menuLabels[this.toggleRow]).append(": ")
                            .append(Assets.texts[TextIds.OFF]).toString();
                }
            }

            if (this.secondToggleRow >= 0) {
                if (this.game.secondOptionEnabled) {
                    labels[this.secondToggleRow] = new StringBuffer()
                            .append(this.menuLabels[this.secondToggleRow]).append(": ")
                            .append(Assets.texts[TextIds.ON]).toString();
                } else {
                    labels[this.secondToggleRow] = new StringBuffer()
                            .append(this.menuLabels[this.secondToggleRow]).append(": ")
                            .append(Assets.texts[TextIds.OFF]).toString();
                }
            }

            byte difficulty = this.getDifficulty();
            // Difficulty 0 to 2 shows as the low tier 1 to 3, and 3 to 4 as the high tier 1 to 2;
            // for example, 4 gives TIER_HIGH plus " 2". A negative value also takes the second
            // branch.
            if (difficulty >= 0 && difficulty < 3) {
                labels[this.difficultyRow] = new StringBuffer().append(this.menuLabels[this.difficultyRow]).append(": ").append(Assets.texts[TextIds.TIER_LOW]).append(" ").append(difficulty + 1).toString();
            } else {
                labels[this.difficultyRow] = new StringBuffer().append(this.menuLabels[this.difficultyRow]).append(": ").append(Assets.texts[TextIds.TIER_HIGH]).append(" ").append(difficulty - 3 + 1).toString();
            }

            // Only the cursor row uses the highlight font and advances the marquee.
            for (i = 0; i < labels.length; ++i) {
                if (this.menuCursor == i) {
                    drawScrollingLabel(true, g, Assets.highlightFont, labels[i],
                            this.screenWidth - 20, this.screenWidth / 2, y, 17);
                } else {
                    drawScrollingLabel(false, g, Assets.font, labels[i],
                            this.screenWidth - 20, this.screenWidth / 2, y, 17);
                }

                y += rowHeight;
            }
        } else if (this.game.optionsState == 2) {
            drawNineSlice(g, Assets.panelImage, 0, -70 + 86 * this.animFrame / 600, this.screenWidth, 70, 0, 0, 0);
            this.animFrame -= 100;
            if (this.animFrame <= 0) {
                this.animFrame = 0;
                this.readyToSwitch = true;
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
    }

    /**
     * Enter high-score screen - animate open
     */
    public final void enterScores() {
        this.animFrame = 0;
        // The chained assignment zeroes both the score scroll position and the screen state.
        this.game.scoreScroll = this.game.scoresState = 0;
    }

    /**
     * Paint scores
     */
    public final void paintScores(Graphics g) {
        this.paintBackground(g);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
        if (this.game.scoresState == 0) {
            // The 108-px panel slides from y -108 down to 16 over six paints.
            drawNineSlice(g, Assets.panelImage, 0, -108 + 124 * this.animFrame / 600, this.screenWidth, 108, 0, 0, 0);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.scoresState = 1;
            }
        } else if (this.game.scoresState == 1) {
            drawNineSlice(g, Assets.panelImage, 0, 16, this.screenWidth, 108, 0, 0, 0);
            this.paintCaptions(g, null, Assets.texts[TextIds.BACK]);
            // This is how many rows fit in 88 px; for example, 12-px rows give 7.
            this.game.visibleRows = 88 / (Assets.font.size + Assets.font.spacing);
            String names = "";
            String values = "";

            int pos;
            // At most 8 entries are shown, each read at index i + scoreScroll. scoreScroll must
            // therefore keep that index inside scoreNames and scoreValues.
            for (int i = 0; i < this.game.visibleRows && i < 8; ++i) {
                // Each name line holds the rank, a dot, the name and a newline. Ranks count from
                // scoreScroll + 1, so they match the scrolled position.
                names = new StringBuffer().append(names).append(i + this.game.scoreScroll + 1).append(".").append(this.game.scoreNames[i + this.game.scoreScroll]).append("\n").toString();
                String grouped = "";
                String digits = String.valueOf(this.game.scoreValues[i + this.game.scoreScroll]);
                int groupStart = GameState.firstGroupLength(digits);

                // Insert thousands separators
                for (pos = 0; pos < digits.length(); ++pos) {
                    grouped = new StringBuffer().append(grouped).append(digits.substring(pos, pos + 1)).toString();
                    // A comma is added after position pos when pos + 1 characters have been
                    // copied, that count is groupStart plus a multiple of 3, and more digits
                    // follow. For example, "1234567" with groupStart 1 gets commas after 1 and 4
                    // characters, giving "1,234,567".
                    if (pos + 1 >= groupStart && (pos + 1 - groupStart) % 3 == 0 && pos + 1 < digits.length()) {
                        grouped = new StringBuffer().append(grouped).append(",").toString();
                    }
                }

                // Values are collected one per line so they match the name lines row for row.
                values = new StringBuffer().append(values).append(grouped).append("\n").toString();
            }

            Font font = Assets.font;
            // Both columns go into the same box. The last arguments, 20 for names and 24 for
            // values, equal Graphics TOP|LEFT and TOP|RIGHT.
            font.drawText(g, names, 10, 26, this.screenWidth - 20, 88, 20);
            font.drawText(g, values, 10, 26, this.screenWidth - 20, 88, 24);
            int blink = this.blinkTick % 6 > 2 ? 1 : 0;
            // The down arrow shows while some of the 8 entries lie below the window, and the up
            // arrow once the list has been scrolled.
            if (this.game.visibleRows + this.game.scoreScroll < 8) {
                drawArrow(g, this.screenWidth - 10, 72 + blink, 3);
            }

            if (this.game.scoreScroll > 0) {
                drawArrow(g, this.screenWidth - 10, 60 - blink, 2);
            }

            if (this.blinkTick++ > 6) {
                this.blinkTick = 0;
            }
        } else if (this.game.scoresState == 2) {
            drawNineSlice(g, Assets.panelImage, 0, -108 + 124 * this.animFrame / 600, this.screenWidth, 108, 0, 0, 0);
            this.animFrame -= 100;
            if (this.animFrame <= 0) {
                this.animFrame = 0;
                this.readyToSwitch = true;
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
    }

    /**
     * Enter message screen - animate open
     */
    public final void enterMessage() {
        this.animFrame = 0;
        this.game.messageState = 0;
    }

    /**
     * Paint message box
     */
    public final void paintMessage(Graphics g, int messageType) {
        // During play (screenMode 1) the game view is rendered behind the message; otherwise the
        // menu flyover is drawn.
        if (this.game.screenMode != 1) {
            this.paintBackground(g);
        } else {
            this.game.gameView.render(g);
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight - Assets.bottomBar.getHeight(), 17);
        if (this.game.messageState == 0) {
            drawNineSlice(g, Assets.panelImage, 0, -70 + 86 * this.animFrame / 600, this.screenWidth, 70, 0, 0, 0);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.messageState = 1;
            }
        } else if (this.game.messageState == 1) {
            drawNineSlice(g, Assets.panelImage, 0, 16, this.screenWidth, 70, 0, 0, 0);
            this.paintCaptions(g, Assets.texts[TextIds.SELECT], Assets.texts[TextIds.BACK]);
            String text = "";
            // Message types other than 0 and 1 leave the text empty, so only the panel and
            // captions show.
            switch(messageType) {
                case 0:
                    text = Assets.texts[TextIds.FIRST_MESSAGE];
                    break;
                case 1:
                    text = Assets.texts[TextIds.SECOND_MESSAGE];
            }

            Assets.font.drawText(g, text, 10, 26, this.screenWidth - 20, 50, 3);
        } else if (this.game.messageState == 2) {
            // Closing reverses the 70-px slide and raises readyToSwitch at animFrame 0.
            drawNineSlice(g, Assets.panelImage, 0, -70 + 86 * this.animFrame / 600, this.screenWidth, 70, 0, 0, 0);
            this.animFrame -= 100;
            if (this.animFrame <= 0) {
                this.animFrame = 0;
                this.readyToSwitch = true;
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
    }

    /**
     * Enter pause screen - animate open
     */
    public final void enterSettings() {
        this.animFrame = 0;
        this.game.pauseState = 0;
        this.optionCursor = 0;
        String[] lines = GameState.getLines(TextIds.PAUSE_MENU);
        // The five actions are resume, toggle, difficulty and the two message-screen exits. The
        // third label comes from the DIFFICULTY text rather than from lines[2].
        this.optionActions = new byte[5];
        optionActions[0] = 0;
        optionActions[1] = 1;
        optionActions[2] = 3;
        optionActions[3] = 4;
        optionActions[4] = 5;
        this.optionLabels = new String[5];
        this.optionLabels[0] = lines[0];
        this.optionLabels[1] = lines[1];
        this.optionLabels[2] = Assets.texts[TextIds.DIFFICULTY];
        this.optionLabels[3] = lines[3];
        this.optionLabels[4] = lines[4];
        // toggleRow 1 and difficultyRow 2 line up with actions 1 and 3, so paintSettings appends
        // On/Off and the tier to those rows.
        this.toggleRow = 1;
        this.secondToggleRow = -1;
        this.difficultyRow = 2;
    }

    /**
     * Update pause screen
     */
    public final void updateSettings() {
        // Input is read only while the pause panel is fully open. The deferred switch below is
        // checked in every state.
        if (this.game.pauseState == 1) {
            if (Input.isPressed(131072)) {
                this.exiting = true;
                this.game.closing = true;
                this.game.pauseState = 2;
                // Overwriting the current row's action with 0 makes the deferred switch below
                // resume the game. The array stays changed until enterSettings rebuilds it.
                this.optionActions[this.optionCursor] = 0;
                return;
            }

            if (Input.isPressed(1)) {
                marqueeX = 0;
                --this.optionCursor;
                if (this.optionCursor < 0) {
                    this.optionCursor = (byte)(this.optionActions.length - 1);
                }
            } else if (Input.isPressed(2)) {
                marqueeX = 0;
                ++this.optionCursor;
                if (this.optionCursor >= this.optionActions.length) {
                    this.optionCursor = 0;
                }
            } else if (Input.isPressed(1048576) || Input.isPressed(65536)) {
                switch(this.optionActions[this.optionCursor]) {
                    case 0:
                        // Resume sets exiting so the top bar slides out together with the panel.
                        this.exiting = true;
                        this.game.closing = true;
                        this.game.pauseState = 2;
                        break;
                    case 1:
                        this.game.toggleOption();
                        break;
                    case 2:
                        this.game.secondOptionEnabled = !this.game.secondOptionEnabled;
                        break;
                    case 3:
                        this.cycleDifficulty();
                        // Calling setDifficulty after the cycle also passes the new value to the
                        // camera as a mode, which cycleDifficulty alone does not do.
                        this.setDifficulty(this.getDifficulty());
                        break;
                    case 4:
                    case 5:
                        // Actions 4 and 5 close the panel without setting exiting, so the top bar
                        // stays in place.
                        this.game.closing = true;
                        this.game.pauseState = 2;
                        break;
                    default:
                        break;
                }
            }
        }

        if (this.game.closing && this.readyToSwitch) {
            this.readyToSwitch = false;
            this.game.closing = false;
            this.exiting = false;
            // The row's action is read again after the close animation to pick the destination. 0
            // resumes, 4 opens the message screen with exitMode 1 and 5 with exitMode 0, and any
            // other action resumes.
            switch(this.optionActions[this.optionCursor]) {
                case 0:
                    this.game.paused = false;
                    this.game.setScreen(GameState.GAME);
                    return;
                case 4:
                    this.game.setScreen(GameState.MESSAGE);
                    this.game.exitMode = 1;
                    return;
                case 5:
                    this.game.setScreen(GameState.MESSAGE);
                    this.game.exitMode = 0;
                    return;
                default:
                    this.game.paused = false;
                    this.game.setScreen(GameState.GAME);
            }
        }

    }

    /**
     * This is the arrow blink counter shared by the level list, about and score screens, and it
     * runs from 0 to 7.
     */
    private int blinkTick = 0;

    /**
     * Paint pause screen
     */
    public final void paintSettings(Graphics g) {
        // No background is painted here. The bottom bar is anchored at the bottom edge of the
        // screen with 33, which is Graphics BOTTOM|HCENTER.
        g.drawImage(Assets.bottomBar, this.screenWidth / 2, this.screenHeight, 33);
        String[] labels;
        if (this.game.pauseState == 0) {
            // In screenMode 3 the top bar is drawn in place; otherwise it slides in with the
            // panel.
            if (this.game.screenMode == 3) {
                g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
            } else {
                g.drawImage(Assets.topBar, this.screenWidth / 2, -Assets.topBar.getHeight() + Assets.topBar.getHeight() * this.animFrame / 600, 17);
            }

            drawNineSlice(g, Assets.panelImage, (this.screenWidth - 128) / 2, 16, 128, 100, 1, this.animFrame, 600);
            this.animFrame += 100;
            if (this.animFrame >= 600) {
                this.animFrame = 600;
                this.game.pauseState = 1;
                // The method returns as soon as animFrame reaches 600, so the state-1 content
                // first appears on the next paint.
                return;
            }
        } else {
            if (this.game.pauseState == 1) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
                drawNineSlice(g, Assets.panelImage, (this.screenWidth - 128) / 2, 16, 128, 100, 0, 0, 0);
                this.paintCaptions(g, Assets.texts[TextIds.SELECT], Assets.texts[TextIds.BACK]);
                int rowHeight = Assets.font.size + Assets.font.spacing;
                // This centres the rows in 80 px as the main menu does, using optionActions.length
                // as the row count.
                int y = 26 + (80 - this.optionActions.length * rowHeight + Assets.font.spacing) / 2;
                labels = new String[this.optionLabels.length];

                int i;
                for (i = 0; i < this.optionLabels.length; ++i) {
                    labels[i] = this.optionLabels[i];
                }

                if (this.toggleRow >= 0) {
                    if (this.game.optionEnabled) {
                        labels[this.toggleRow] = new StringBuffer().append(this.optionLabels[this.toggleRow]).append(": ").append(Assets.texts[TextIds.ON]).toString();
                    } else {
                        labels[this.toggleRow] = new StringBuffer().append(this.optionLabels[this.toggleRow]).append(": ").append(Assets.texts[TextIds.OFF]).toString();
                    }
                }

                if (this.secondToggleRow >= 0) {
                    if (this.game.secondOptionEnabled) {
                        labels[this.secondToggleRow] = new StringBuffer().append(this.optionLabels[this.secondToggleRow]).append(": ").append(Assets.texts[TextIds.ON]).toString();
                    } else {
                        labels[this.secondToggleRow] = new StringBuffer().append(this.optionLabels[this.secondToggleRow]).append(": ").append(Assets.texts[TextIds.OFF]).toString();
                    }
                }

                byte difficulty = this.getDifficulty();
                if (difficulty >= 0 && difficulty < 3) {
                    labels[this.difficultyRow] = new StringBuffer().append(this.optionLabels[this.difficultyRow]).append(": ").append(Assets.texts[TextIds.TIER_LOW]).append(" ").append(difficulty + 1).toString();
                } else {
                    labels[this.difficultyRow] = new StringBuffer().append(this.optionLabels[this.difficultyRow]).append(": ").append(Assets.texts[TextIds.TIER_HIGH]).append(" ").append(difficulty - 3 + 1).toString();
                }

                for (i = 0; i < labels.length; ++i) {
                    if (this.optionCursor == i) {
                        drawScrollingLabel(true, g, Assets.highlightFont, labels[i],
                                this.screenWidth - 20, this.screenWidth / 2, y, 17);
                    } else {
                        g.setClip(0, 0, 240, 320);
                        drawScrollingLabel(false, g, Assets.font, labels[i],
                                this.screenWidth - 20, this.screenWidth / 2, y, 17);
                    }

                    y += rowHeight;
                }

                return;
            }

            if (this.game.pauseState == 2) {
                if (!this.exiting) {
                    g.drawImage(Assets.topBar, this.screenWidth / 2, 0, 17);
                } else {
                    g.drawImage(Assets.topBar, this.screenWidth / 2, -Assets.topBar.getHeight() + Assets.topBar.getHeight() * this.animFrame / 600, 17);
                }

                drawNineSlice(g, Assets.panelImage, (this.screenWidth - 128) / 2, 16, 128, 100, 1, this.animFrame, 600);
                this.animFrame -= 100;
                // The test is < 0 rather than <= 0, so the panel is also drawn at animFrame 0.
                // Closing therefore takes seven paints before readyToSwitch is set.
                if (this.animFrame < 0) {
                    this.animFrame = 0;
                    this.readyToSwitch = true;
                }
            }
        }

    }

    /**
     * Draw a 9x9 scroll arrow; the direction picks the frame
     */
    public static void drawArrow(Graphics g, int x, int y, int frame) {
        // The arrow image is a strip of 9-px frames. Clipping to 9x9 and shifting the strip left
        // by frame * 9 shows only the chosen frame; for example, frame 3 draws the strip from x -
        // 27. Afterwards the clip is reset to the full 128x160 screen.
        g.setClip(x, y, 9, 9);
        g.drawImage(Assets.arrowImage, x - frame * 9, y, 0);
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Draw left and right soft key captions at bottom of screen
     */
    public final void paintCaptions(Graphics g, String left, String right) {
        if (left != null) {
            // Captions are drawn at y = screenHeight + 3, 2 px in from each side. The anchors 36
            // and 40 equal Graphics BOTTOM|LEFT and BOTTOM|RIGHT.
            Assets.font.drawString(g, left, 2, this.screenHeight + 7 - 4, 36);
        }

        if (right != null) {
            Assets.font.drawString(g, right, this.screenWidth - 2, this.screenHeight + 7 - 4, 40);
        }

    }

    private void updateCamera() {
        this.camera.update(null);
    }

    /**
     * The image is split into a 3x3 grid of cells, each a third of its size. Corners are drawn
     * once, and edge and centre cells repeat to fill an xw by yh panel at x, y. The method returns
     * true only when an animated mode has reached total, and the callers in this class ignore the
     * result.
     */
    private static boolean drawNineSlice(Graphics g, Image image, int x, int y,
                                         int xw, int yh, int curve, int fr, int total) {
        boolean done = false;
        int wh = image.getWidth();
        int hh = image.getHeight();
        int xwh = wh / 3;
        int yhh = hh / 3;
        int x2;
        int y2;
        int xw2;
        int yh2;
        // Mode 1 grows the panel from its centre, mode 2 shrinks it
        switch(curve) {
            case 1:
                if (fr >= total) {
                    fr = total;
                    done = true;
                }

                x2 = x + xw / 2;
                y2 = y + yh / 2;
                // In grow mode the half-width runs from one cell to half the panel. For example, a
                // 128-px panel with a 24-px image (8-px cells) at fr 300 of 600 gives 8 + (64 - 8)
                // * 300 / 600 = 36, a 72-px panel centred on the same point. Any other curve
                // value, such as 0, leaves the rectangle unchanged.
                xw2 = xwh + (xw / 2 - xwh) * fr / total;
                yh2 = yhh + (yh / 2 - yhh) * fr / total;
                x = x2 - xw2;
                y = y2 - yh2;
                xw = xw2 * 2;
                yh = yh2 * 2;
                break;
            case 2:
                if (fr >= total) {
                    fr = total;
                    done = true;
                }

                x2 = x + xw / 2;
                y2 = y + yh / 2;
                xw2 = xwh + (xw / 2 - xwh) * (total - fr) / total;
                yh2 = yhh + (yh / 2 - yhh) * (total - fr) / total;
                x = x2 - xw2;
                y = y2 - yh2;
                xw = xw2 * 2;
                yh = yh2 * 2;
        }

        // x2, y2, xw2 and yh2 are reused here as the panel's left, top, right and bottom edges.
        x2 = x;
        y2 = y;
        xw2 = x + xw;
        yh2 = y + yh;

        int offset;
        // The centre fill steps one cell at a time between the border cells, and the last cell is
        // trimmed to what remains. For example, a 70-px height with 8-px cells stops at offset 56
        // with a 6-px slice.
        for (offset = xwh; offset < xw - xwh; offset += xwh) {
            int offsetY;
            for (offsetY = yhh; offsetY < yh - yhh; offsetY += yhh) {
                TileDrawer.drawRegion(g, image, x + offset, y + offsetY, xwh, yhh, offset + xwh > xw - xwh ? xw - xwh - offset : xwh, offsetY + yhh > yh - yhh ? yh - yhh - offsetY : yhh, 20);
            }
        }

        // The left edge is drawn first, then the top, right and bottom edges. The right and bottom
        // edges are placed at the far edge coordinates with 24 and 36, the Graphics TOP|RIGHT and
        // BOTTOM|LEFT values.
        for (offset = yhh; offset < yh - yhh; offset += yhh) {
            TileDrawer.drawRegion(g, image, x2, y + offset, 0, yhh, xwh, offset + yhh > yh - yhh ? yh - yhh - offset : yhh, 20);
        }

        for (offset = xwh; offset < xw - xwh; offset += xwh) {
            TileDrawer.drawRegion(g, image, x + offset, y2, xwh, 0, offset + xwh > xw - xwh ? xw - xwh - offset : xwh, yhh, 20);
        }

        for (offset = yhh; offset < yh - yhh; offset += yhh) {
            TileDrawer.drawRegion(g, image, xw2, y + offset, wh - xwh, yhh, xwh, offset + yhh > yh - yhh ? yh - yhh - offset : yhh, 24);
        }

        for (offset = xwh; offset < xw - xwh; offset += xwh) {
            TileDrawer.drawRegion(g, image, x + offset, yh2, xwh, hh - yhh, offset + xwh > xw - xwh ? xw - xwh - offset : xwh, yhh, 36);
        }

        // The corners are drawn last, over the ends of the edges.
        TileDrawer.drawRegion(g, image, x2, y2, 0, 0, xwh, yhh, 20);
        TileDrawer.drawRegion(g, image, xw2, y2, wh - xwh, 0, xwh, yhh, 24);
        TileDrawer.drawRegion(g, image, x2, yh2, 0, hh - yhh, xwh, yhh, 36);
        TileDrawer.drawRegion(g, image, xw2, yh2, wh - xwh, hh - yhh, xwh, yhh, 40);
        return done;
    }

    /**
     * Labels that fit are drawn once at the caller's anchor, and the method returns false. Wider
     * labels scroll inside a window xw wide, and it returns true. Any exception, such as the one
     * from a null string, is printed and gives false.
     */
    private static boolean drawScrollingLabel(boolean shouldTrack, Graphics g,
                                              Font font, String str, int xw, int x, int y,
                                              int anchor) {
        try {
            int textWidth = font.stringWidth(str.toCharArray());
            if (textWidth > xw) {
                // With an HCENTER anchor (bit 1), x is the centre of the window, so half the
                // window width is subtracted to get its left edge.
                if ((anchor & 1) != 0) {
                    x -= xw / 2;
                }

                font.setClip(true, x, 0, xw, 160);
                // The gap between the end of one copy and the start of the next is twice the font
                // size.
                int gap = font.size * 2;
                // marqueeX is static and shared by every label, so only one label can scroll at a
                // time, and callers reset it to 0 whenever the highlighted row changes. With
                // shouldTrack false the offset is read but not advanced.
                if (shouldTrack) {
                    --marqueeX;
                    // When the first copy has fully left the window (marqueeX below -width),
                    // restarting at +gap puts it where the second copy just was, so the wrap jumps
                    // by at most one pixel.
                    if (marqueeX < -textWidth) {
                        marqueeX = gap;
                    }
                }

                // A second copy sits one text width plus the gap to the right, so the window stays
                // filled while the first copy scrolls out. Both copies are drawn with 20 whatever
                // the caller's anchor.
                font.drawString(g, str, x + marqueeX, y, 20);
                font.drawString(g, str, x + marqueeX + textWidth + gap, y, 20);
                return true;
            } else {
                font.drawString(g, str, x, y, anchor);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Stores the difficulty when it is 0-4 and passes it on to the camera
    public final void setDifficulty(byte level) {
        // Values outside 0 to 4 are not stored, but the camera still receives the level as its
        // mode.
        if (level >= 0 && level <= 4) {
            this.game.difficulty = level;
        }

        this.camera.setMode(level);
    }

    public final byte getDifficulty() {
        return this.game.difficulty;
    }

    /**
     * Advance the difficulty, wrapping after 4
     */
    private void cycleDifficulty() {
        // This changes game.difficulty directly in the cycle 0, 1, 2, 3, 4, 0 and does not touch
        // the camera. The pause menu follows it with setDifficulty, but the options screen does
        // not.
        ++this.game.difficulty;
        if (this.game.difficulty > 4) {
            this.game.difficulty = 0;
        }

        this.game.applyDifficulty();
    }

    /**
     * This draws a full-screen table from data rows of the form [name, digit string] over the menu
     * background image, or black if that image failed to load, with the title image on top. With
     * null data only the background and title are drawn and readyToSwitch is left unchanged;
     * otherwise the flag is set at the end.
     */
    public final void paintHighScoreTable(Graphics g, String[][] data) {
        g.setClip(0, 0, 128, 160);
        int titleHeight = 0;
        int lineHeight = Dimensions.lineHeight;
        if (this.backImage != null) {
            g.drawImage(this.backImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
        }

        if (this.highScoreImage != null) {
            titleHeight = this.highScoreImage.getHeight();
            g.drawImage(this.highScoreImage, 5, 5, 0);
        }

        if (data == null) {
            return;
        } else {
            // The list starts 4 px below the title, and its height leaves 25 px at the bottom. For
            // example, a 20-px title and 12-px lines give y = 29, a height of 106 and 106 / 15 = 7
            // rows.
            int y = 5 + titleHeight + 4;
            int listHeight = 160 - y - 20 - 5;
            int textWidth = 128 - this.game.marginX * 2;
            this.game.visibleRows = listHeight / (lineHeight + 3);

            for (int row = 0; row < this.game.visibleRows; ++row) {
                if (row < data.length) {
                    GameState.drawText(g, new StringBuffer().append(row + this.game.scoreScroll + 1).append(".").append(data[row + this.game.scoreScroll][0]).append(" ").toString(), this.game.marginX + 12, y, 0, textWidth - 24, 10, Dimensions.fontFace, (byte) 0, true, GameState.scoreFont);

                    String grouped = "";
                    String digits = data[row + this.game.scoreScroll][1];
                    int groupStart = GameState.firstGroupLength(digits);

                    // Insert thousands separators
                    for (int pos = 0; pos < digits.length(); ++pos) {
                        String digit = digits.substring(pos, pos + 1);
                        grouped = new StringBuffer().append(grouped).append(digit).toString();
                        // The digits are grouped with the same comma rule as paintScores.
                        if (pos + 1 >= groupStart && (pos + 1 - groupStart) % 3 == 0 && pos + 1 < digits.length()) {
                            grouped = new StringBuffer().append(grouped).append(",").toString();
                        }
                    }

                    GameState.drawText(g, grouped, this.game.marginX + 12, y, 0, textWidth - 24, 10, Dimensions.fontFace, (byte) 1, true, GameState.scoreFont);
                    y += Dimensions.lineHeight + 3;
                }
            }

            // The down arrow is drawn at a fixed spot near the bottom while rows remain below, and
            // the up arrow just under the title once the list has been scrolled.
            if (this.game.visibleRows + this.game.scoreScroll < data.length) {
                drawArrow(g, 59, 131, 3);
            }

            if (this.game.scoreScroll > 0) {
                drawArrow(g, 59, 5 + titleHeight + Dimensions.lineHeight - 12, 2);
            }

            this.paintCaptions(g, null, "");
            this.readyToSwitch = true;
        }
    }
}
