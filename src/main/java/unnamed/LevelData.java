package unnamed;

/**
 * LevelData - each level's ball start point and its commands.
 */
public final class LevelData {

    public static final int ROTATE = -1916286831;
    public static final int ATTACK = -1754547419;

    // Start point in fixed-point table coordinates (240 x 415).
    public int startX;
    public int startY;
    // Each command: id, kind, then params 0 to 3.
    public int[][] commands;

    public LevelData(int startX, int startY, int[][] commands) {
        this.startX = FixedPoint.fromInt(startX);
        this.startY = FixedPoint.fromInt(startY);
        this.commands = commands;
    }

    public static LevelData[] levels = {
            // The cannon turns for 72 steps, then blinks; the close-up runs, then the flip; an
            // effect runs beside them.
            new LevelData(120, 20, new int[][] {
                    { ROTATE, 13, 1, 12, 3, 0 },
                    { ATTACK, 0, 6, 0, 4, 0 },
                    { 0, 38, 0, 0, 0, 0 } }),
            // The cannon turns back for 36 steps and stops; the flip runs throughout.
            new LevelData(60, 40, new int[][] {
                    { ROTATE, 30, 2, 5, 0, 0 },
                    { ATTACK, 39, 4, 0, 0, 0 } }) };
}
