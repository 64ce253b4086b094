package unnamed;

/**
 * A letter box beside the road. It scrolls down with the road and becomes active when it comes on
 * screen; collidable stays true until a paper is delivered to it.
 */
public class LetterBox {
    public static int width;
    public static int height;
    public int x;
    public int y;
    public boolean active;
    public boolean collidable = true;

    public LetterBox(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update(int playerSpeed) {
        y += playerSpeed;
        if (y + height > 0 && y <= Game.screenHeight) {
            active = true;
        }
    }

    /**
     * The post, then the lid: closed with its flag up while it waits for a paper, open once served.
     */
    public void draw(Graphics g, Image box, Image open, Image closed, Image flag) {
        g.drawImage(box, x, y, 20);
        g.drawImage(collidable ? closed : open, x, y, 20);
        if (collidable) {
            g.drawImage(flag, x + width, y, 24);
        }
    }
}
