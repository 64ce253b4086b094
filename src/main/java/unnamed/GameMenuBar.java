package unnamed;

/**
 * The sound player of a GameContext.
 */
public class GameMenuBar extends MenuBar {

    public GameMenuBar(GameContext owner, int count) {
        super(count);
    }
}
