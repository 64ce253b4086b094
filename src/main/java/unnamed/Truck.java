package unnamed;

/**
 * The truck that wanders across the lanes. PlayScreen steers it sideways by speed; it drives up the
 * road at its own pace except in mode 1, when it has stopped.
 */
public class Truck {
    private static final int DRIVE_SPEED = 3;
    public int x;
    public int y;
    public int width;
    public int height;
    public int speed;
    public int mode;
    public Image sprite;

    public Truck() {
        if (Game.screenWidth != 240 && Game.screenWidth != 320) {
            sprite = Assets.getImage(16387);
        } else {
            sprite = Assets.getImage(11265);
        }
        width = sprite.getWidth();
        height = sprite.getHeight();
        x = Game.screenWidth >> 1;
        y = -Game.screenHeight;
    }

    public void update(int playerSpeed) {
        y += playerSpeed - (mode == 1 ? 0 : DRIVE_SPEED);
    }

    public void paint(Graphics g) {
        g.drawImage(sprite, x, y, 20);
    }
}
