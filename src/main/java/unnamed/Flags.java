package unnamed;

/**
 * Flags - the camera lift switches and the level's end.
 */
public final class Flags {

    public boolean lifting;
    public boolean lowering;
    public boolean raising;
    public boolean raised;
    public boolean finished;
}
