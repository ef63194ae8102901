package unnamed;

/**
 * SecondaryEffectGroup - effects of command kinds 37 to 39, drawn over the table.
 */
public final class SecondaryEffectGroup {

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
