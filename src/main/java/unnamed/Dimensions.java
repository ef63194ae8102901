package unnamed;

/**
 * Dimensions - text layout sizes.
 */
public final class Dimensions {

    public static int fontFace = javax.microedition.lcdui.Font.FACE_SYSTEM;
    // One text line of the small system font.
    public static int lineHeight = javax.microedition.lcdui.Font.getFont(fontFace,
            javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL).getHeight();
}
