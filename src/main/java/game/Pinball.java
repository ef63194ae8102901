/*
 * Starts the game once: the first startApp builds the GameState canvas, shows it and starts its
 * loop thread. Every call also stores this MIDlet in pinball, which GameState uses to exit.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;

/**
 * Pinball - the MIDlet: shows the game canvas and starts its loop.
 */
public final class Pinball extends MIDlet {

    public static Pinball pinball;

    private GameState game;

    protected void startApp() {
        pinball = this;
        if (this.game == null) {
            this.game = new GameState();
            Display.getDisplay(this).setCurrent(this.game);
            this.game.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
