package unnamed;

/**
 * A thing on the road (a fuel can or a bridge) that scrolls down with the road.
 */
public class Obstacle {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean hit;

    public Obstacle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update(int playerSpeed) {
        y += playerSpeed;
    }
}
