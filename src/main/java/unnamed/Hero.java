/*
 * Loads a two-animation hero sprite sized for the screen width, advances it in update and paints
 * it at positionX, positionY. animState selects the behaviour: 0 loops animation 0, and any other
 * value plays animation 1 until it is done, then restarts the sprite and returns to 0. loadAssets
 * must run before update or paint; after unload, loadAssets must run again.
 */
package unnamed;

public class Hero extends Layer {

    public int positionX;
    public int positionY;
    public int frameHeight;
    public int frameWidth;
    public int velocityX;
    public boolean onGround;
    public int velocityY;
    public int facing;
    Sprite animation;
    int frameSizes[][][];
    public byte animState;
    public byte throwDirection;
    private final byte stateIdle = 0;
    private final byte stateActive = 1;

    public Hero() {
    }

    public void loadAssets() {
        // Screens 240 or 320 wide get the small frame table; every other width gets the larger
        // table, whose values are exactly double.
        if (Game.screenWidth != 240 && Game.screenWidth != 320) {
            // Animation 0 has four frame entries and animation 1 has five; in animation 1, entries
            // two and five are the same, as are entries three and four, which each carry two extra
            // ints.
            frameSizes = (new int[][][]{
            {
                {0, 0, 52, 88}, {52, 0, 52, 88}, {104, 0, 50, 88}, {154, 0, 52, 88}
            }, {
                {0, 88, 56, 88}, {56, 88, 58, 88}, {114, 88, 76, 88, 18, 0}, {114, 88, 76, 88, 18, 0}, {56, 88, 58, 88}
            }
            });
            animation = new Sprite(0x4002, frameSizes);
        } else {
            frameSizes = (new int[][][]{
            {
                {0, 0, 26, 44}, {26, 0, 26, 44}, {52, 0, 25, 44}, {77, 0, 26, 44}
            }, {
                {0, 44, 28, 44}, {28, 44, 29, 44}, {57, 44, 38, 44, 9, 0}, {57, 44, 38, 44, 9, 0}, {28, 44, 29, 44}
            }
            });
            animation = new Sprite(0x5c01, frameSizes);
        }
        animState = stateIdle;
        frameWidth = animation.getFrameHeight(stateIdle);
        frameHeight = animation.getFrameWidth(stateIdle);

        System.out.println("hero loaded ..");
    }

    public void unload() {
        frameSizes = null;
        animation = null;
    }

    public void update() {
        if (animState == stateIdle) {
            animation.nextFrameOf((byte) 0);
            return;
        }
        // The -1 state and the other non-zero states act the same here; they differ only in paint.
        if (animState == -1) {
            if (animation.isAnimationDone(stateActive)) {
                animState = stateIdle;
                animation.restart();
            }
        } else {
            if (animation.isAnimationDone(stateActive)) {
                animState = stateIdle;
                animation.restart();
                return;
            }
        }
    }

    public void paint(Graphics g) {
        if (animState == stateIdle) {
            // In every branch, x is shifted by GameConfig.menuState.
            animation.drawFrameAt(g, (byte) 0, positionX + GameConfig.menuState, positionY);
            return;
        }
        if (animState == -1) {
            animation.drawFrameAt(g, stateActive, positionX + GameConfig.menuState, positionY);
            return;
        } else {
            // Non-idle states other than -1 draw with drawRegion rather than drawFrameAt.
            animation.drawRegion(g, stateActive, positionX + GameConfig.menuState, positionY);
            return;
        }
    }
}
