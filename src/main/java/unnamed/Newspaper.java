package unnamed;

/**
 * A thrown paper. It flies sideways, left for dir -1 and right for dir 1; it is thrown at
 * heightFromBottom above the bottom of the screen.
 */
public class Newspaper {
    private static final int SPEED = 8;
    public int x;
    public int y;
    public int width;
    public int height;
    private final int dir;
    private Image image;

    public Newspaper(int dir, int x, int heightFromBottom, Image image) {
        this.dir = dir;
        this.x = x;
        this.y = Game.screenHeight - heightFromBottom;
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public void update() {
        x += dir * SPEED;
    }

    public void paint(Graphics g) {
        g.drawImage(image, x, y, 20);
    }

    public void release() {
        image = null;
    }
}
