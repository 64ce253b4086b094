package unnamed;

import java.util.Properties;

/**
 * The game's texts by id.
 */
public class TextTable {

    private final Properties texts;

    public TextTable(Properties texts) {
        this.texts = texts;
    }

    /**
     * Returns null for an id the table does not hold.
     */
    public String getText(int id) {
        return texts.getProperty(Integer.toString(id));
    }
}
