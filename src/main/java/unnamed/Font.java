/*
 * Measures and draws text from the glyph set passed to setPalette, which must be called before any
 * other method. Character c maps to index c - ' '.
 */
package unnamed;

/**
 * A glyph-set font. A glyph set, from Assets.loadDrawables, holds one Drawable per character from
 * ' ' to '~'; other characters draw as '?'.
 */
public class Font {

    private Drawable[] glyphs;

    public void setPalette(Drawable[] glyphSet) {
        glyphs = glyphSet;
    }

    public int getHeight() {
        return glyphs[0].frameHeight;
    }

    public int charWidth(char c) {
        return glyph(c).frameWidth;
    }

    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        x = Graphics.anchorX(x, stringWidth(text), anchor);
        // With a descent of 0, the BASELINE anchor puts the glyph bottom at y, the same as BOTTOM.
        y = Graphics.anchorY(y, getHeight(), 0, anchor);
        for (int i = 0; i < text.length(); i++) {
            Drawable d = glyph(text.charAt(i));
            d.draw(g, x, y, 0);
            x += d.frameWidth;
        }
    }

    private Drawable glyph(char c) {
        // For example, '\n' (below ' ') and any character past '~' both fall back to '?', which is
        // index 31.
        if (c < ' ' || c - ' ' >= glyphs.length) {
            c = '?';
        }
        return glyphs[c - ' '];
    }
}
