package unnamed;

/**
 * A one-line text field typed with the phone keypad through T9Input: a digit key pressed again
 * within 750 ms changes the last letter, '#' (with hashPressed set) deletes it, and the left soft
 * key (27) confirms a text that is not empty.
 */
public class TextEntry {

    public boolean cursorVisible;
    public boolean hashPressed;
    private final T9Input input = new T9Input();
    private final StringBuffer text = new StringBuffer();
    private boolean open;
    private boolean active;
    private long lastKeyTime;

    public TextEntry(GameContext context) {
    }

    public void prepare() {
        input.setEnabled(true);
    }

    /**
     * Sets the text and opens the field for editing.
     */
    public void setText(String value) {
        text.setLength(0);
        text.append(value);
        open = true;
        active = true;
    }

    public String getEditText() {
        return text.toString();
    }

    /**
     * The confirmed text; the field closes.
     */
    public String getResultText() {
        open = false;
        return text.toString();
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isActive() {
        return active;
    }

    public void enterKey(int key) {
        if (key == 27) {
            active = text.length() == 0;
            return;
        }
        if (hashPressed) {
            hashPressed = false;
            key = 8;
        }
        long now = System.currentTimeMillis();
        input.tick((int) Math.min(now - lastKeyTime, Integer.MAX_VALUE));
        lastKeyTime = now;
        if (input.consumeKey(key) != 0) {
            return;
        }
        input.tick(0);
        char c = input.getCommittedChar();
        int length = text.length();
        if (c == 8) {
            if (length > 0) {
                text.setLength(length - 1);
            }
        } else if (input.isCommittedCycled() && length > 0) {
            text.setCharAt(length - 1, c);
        } else {
            text.append(c);
        }
    }
}
