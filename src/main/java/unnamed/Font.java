package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Font - a coloured text style on the MIDP small system font.
 */
public final class Font {

    public int size;
    public int spacing = 1;
    public int color;

    private javax.microedition.lcdui.Font face;
    private boolean clipped = false;
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    public Font(int color) {
        this.color = color;
        this.face = javax.microedition.lcdui.Font.getFont(Dimensions.fontFace,
                javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
        this.size = this.face.getHeight();
    }

    public final int stringWidth(char[] chars) {
        return this.face.charsWidth(chars, 0, chars.length);
    }

    /** While on, the strings drawn next are clipped to the rectangle. */
    public final void setClip(boolean on, int x, int y, int w, int h) {
        this.clipped = on;
        this.clipX = x;
        this.clipY = y;
        this.clipW = w;
        this.clipH = h;
    }

    /** Draws one line with a MIDP anchor. */
    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        if (this.clipped) {
            g.clipRect(this.clipX, this.clipY, this.clipW, this.clipH);
        }
        g.setFont(this.face);
        g.setColor(this.color);
        g.drawString(s, x, y, anchor);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Draws text broken at '\n' and wrapped to w, in the box x, y, w, h: left, centred or right
     * by the anchor; TOP from y, VCENTER in the box's height, BOTTOM ending at y.
     */
    public final void drawText(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        String[] lines = wrap(s, w);
        int rowHeight = this.size + this.spacing;
        int total = lines.length * rowHeight - this.spacing;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= total;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y += (h - total) / 2;
        }
        int lineAnchor = Graphics.TOP | Graphics.LEFT;
        if ((anchor & Graphics.HCENTER) != 0) {
            x += w / 2;
            lineAnchor = Graphics.TOP | Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += w;
            lineAnchor = Graphics.TOP | Graphics.RIGHT;
        }
        for (int i = 0; i < lines.length; i++) {
            drawString(g, lines[i], x, y + i * rowHeight, lineAnchor);
        }
    }

    /** Splits text at '\n' and between words so that each line fits in width. */
    public final String[] wrap(String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            String line = s.substring(start, end);
            while (this.face.stringWidth(line) > width && line.indexOf(' ') > 0) {
                int cut = line.lastIndexOf(' ');
                while (cut > 0 && this.face.stringWidth(line.substring(0, cut)) > width) {
                    cut = line.lastIndexOf(' ', cut - 1);
                }
                if (cut <= 0) {
                    break;
                }
                lines.addElement(line.substring(0, cut));
                line = line.substring(cut + 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
