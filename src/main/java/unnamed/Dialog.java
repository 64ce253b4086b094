package unnamed;

/**
 * Implemented by prompts that can be shown, confirmed, closed and queried.
 */
public interface Dialog {

    boolean isShowing();

    int getResult();

    void close();

    boolean confirm(boolean b);

}
