package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * TileDrawer - draws a region of an image.
 */
public final class TileDrawer {

    /** Draws the w x h region at srcX, srcY of the image at x, y; an empty region draws nothing. */
    public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The anchor is resolved here to a top-left corner, as the spec places it.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        }
        g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
