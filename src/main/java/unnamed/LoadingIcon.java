package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * LoadingIcon - the image shown above the loading bar.
 */
public final class LoadingIcon {

    private Image image;

    public LoadingIcon(Image image) {
        this.image = image;
    }

    public final void draw(Graphics g, int x, int y) {
        g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
