package unnamed;

/**
 * EffectGroup - effects of command kinds 13 to 30, drawn with the table.
 */
public final class EffectGroup {

    static CommandGroup group = new CommandGroup();

    public static void add(Command command) {
        group.add(command);
    }

    public static void update() {
        group.update();
    }

    public static void draw(Renderer renderer, Transform transform) {
        group.draw(renderer, transform);
    }
}
