/*
 * Keeps the running effect commands. update counts each timer down and removes the commands that
 * have finished, and draw renders one part of the effect model per command, chosen by its kind.
 */
package unnamed;

import java.util.Vector;

/**
 * CommandGroup - running effect commands; each leaves once finished.
 */
final class CommandGroup {

    Vector commands = new Vector();

    final void add(Command command) {
        this.commands.addElement(command);
    }

    /** Counts each command down and drops the finished ones. */
    final void update() {
        // Walking from the end keeps the remaining indices valid when an element is removed.
        for (int i = this.commands.size() - 1; i >= 0; i--) {
            Command command = (Command) this.commands.elementAt(i);
            // A timer of 3 is removed on the third update; one already at 0 goes on the next.
            if (--command.timer <= 0) {
                command.timer = 0;
                command.finished = true;
            }
            if (command.finished) {
                this.commands.removeElementAt(i);
            }
        }
    }

    final void draw(Renderer renderer, Transform transform) {
        for (int i = 0; i < this.commands.size(); i++) {
            renderer.drawModel(Assets.effect, ((Command) this.commands.elementAt(i)).kind, transform);
        }
    }
}
