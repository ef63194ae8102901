package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Command - one scripted table command of a level; its kind also picks an effect.
 */
public final class Command {

    // -1 marks an empty slot.
    public int id = -1;
    public int kind;
    public int[] params;
    public boolean finished;
    // Steps the effect has left.
    public int timer;

    public Command(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    /** Starts the effect; it lasts kind steps. */
    public final void start() {
        this.finished = false;
        this.timer = this.kind;
    }

    /** A dot at the table origin while the effect runs. */
    public final void draw(Graphics g, int x, int y) {
        if (this.timer > 0) {
            g.setColor(0xff5500);
            g.fillRect(-x, -y, 2, 2);
        }
    }
}
