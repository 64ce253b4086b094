package unnamed;

import java.util.Vector;

/**
 * Word-wrapped text. wrap breaks at spaces and at '\n' to fit a width; draw aligns each line
 * within that width, starting at x.
 */
public class TextLayout {

    private final Vector lines = new Vector();
    private Font font;
    private int width;

    public TextLayout(GameContext owner) {
    }

    public void reset() {
        lines.removeAllElements();
        width = 0;
    }

    /**
     * A word wider than the width stays whole on its own line.
     */
    public void wrap(Font font, String text, int width) {
        reset();
        this.font = font;
        this.width = width;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            String[] words = text.substring(start, end).split(" ");
            for (int i = 0; i < words.length; i++) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                if (line.length() > 0 && font.stringWidth(next) > width) {
                    lines.addElement(line);
                    next = words[i];
                }
                line = next;
            }
            lines.addElement(line);
            start = end + 1;
        }
    }

    public int getLineCount() {
        return lines.size();
    }

    public int getLineHeight() {
        return font.getHeight();
    }

    public int getHeight() {
        return getLineCount() * getLineHeight();
    }

    public int getWidth() {
        return width;
    }

    /**
     * The vertical anchor bits are ignored: y is the top of the first line.
     */
    public void draw(Graphics g, int x, int y, int anchor) {
        if ((anchor & 1) != 0) {
            x += width >> 1;
        } else if ((anchor & 8) != 0) {
            x += width;
        }
        for (int i = 0; i < lines.size(); i++) {
            font.drawString(g, (String) lines.elementAt(i), x, y + i * getLineHeight(), (anchor & 13) | 16);
        }
    }
}
