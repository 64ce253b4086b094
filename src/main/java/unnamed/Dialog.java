package unnamed;

/**
 * Implemented by players that can be started, stopped, closed and asked their state.
 */
public interface Dialog {

    boolean stop();

    int getState();

    void close();

    boolean start(boolean looping);

}
