package unnamed;

/**
 * Progress - the current level and how many levels have been played.
 */
public final class Progress {

    public int level = 0;
    public int stage = 0;
    public boolean trailVisible = true;

    /** Makes the level after the given one current and counts a stage. */
    public final void advance(int level) {
        this.level = (level + 1) % LevelData.levels.length;
        this.stage++;
    }
}
