package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * TextBox - text wrapped to a width and shown a page of rows at a time.
 */
public final class TextBox {

    public String[] lines;
    public int page = 0;
    public int pageCount;

    private int width;
    private int lineHeight;
    private int rows;
    private Font font;
    private byte align = 0;
    private int color;

    public TextBox(String text, int width, int lineHeight, int rows, int face, boolean wrap, Font font) {
        this(new String[] { text }, width, lineHeight, rows, face, wrap, font);
    }

    public TextBox(String[] lines, int width, int lineHeight, int rows, int face, boolean wrap, Font font) {
        if (wrap) {
            // Each given line is wrapped on its own.
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                text.append(i > 0 ? "\n" : "").append(lines[i]);
            }
            lines = font.wrap(text.toString(), width);
        }
        this.lines = lines;
        this.width = width;
        this.lineHeight = lineHeight;
        this.rows = rows < 1 ? 1 : rows;
        this.font = font;
        this.color = font.color;
        this.pageCount = (lines.length + this.rows - 1) / this.rows;
    }

    /** Alignment (Graphics anchor bits, HCENTER centres each line) and text colour. */
    public final void setStyle(byte align, int background, int color, int shadow) {
        this.align = align;
        this.color = color;
    }

    /** Draws the rows of the current page from x, y. */
    public final void paint(Graphics g, int x, int y) {
        int fontColor = this.font.color;
        this.font.color = this.color;
        int anchor = 20;
        if ((this.align & Graphics.HCENTER) != 0) {
            x += this.width / 2;
            anchor = 17;
        }
        for (int i = this.page * this.rows; i < this.lines.length && i < (this.page + 1) * this.rows; i++) {
            this.font.drawString(g, this.lines[i], x, y, anchor);
            y += this.lineHeight;
        }
        this.font.color = fontColor;
    }
}
