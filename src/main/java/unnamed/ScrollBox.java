package unnamed;

/**
 * A menu row's position.
 */
public class ScrollBox {
    public int x;
    public int y;

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
