package unnamed;

/**
 * TextIds - indexes of the texts in Assets.texts, in the order of /res/texts.txt.
 */
public final class TextIds {

    public static final int LOADING_NOTICE = 0;
    public static final int PRESS_KEY = 1;
    public static final int LOADING = 2;
    public static final int SELECT = 3;
    public static final int BACK = 4;
    public static final int LEVEL_LIST = 5;
    public static final int ABOUT = 6;
    public static final int TOGGLE_OPTION = 7;
    public static final int DIFFICULTY = 8;
    public static final int ON = 9;
    public static final int OFF = 10;
    public static final int TIER_LOW = 11;
    public static final int TIER_HIGH = 12;
    public static final int FIRST_MESSAGE = 13;
    public static final int SECOND_MESSAGE = 14;
    public static final int PAUSE_MENU = 15;

    // Main menu rows: play, level list, options, high scores, continue (row 4), about, exit.
    public static final int[] MAIN_MENU_ITEMS = { 16, 17, 18, 19, 20, 21, 22 };
}
