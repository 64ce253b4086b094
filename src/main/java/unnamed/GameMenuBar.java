package unnamed;

/**
 * The sound player of a GameContext.
 */
public class GameMenuBar extends MenuBar {

    final GameContext owner;

    public GameMenuBar(GameContext owner, int count) {
        super(count);
        this.owner = owner;
    }
}
