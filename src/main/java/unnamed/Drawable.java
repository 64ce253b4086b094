package unnamed;

/**
 * A region of an image with a drawing offset. The transform argument is the one given to
 * Graphics.drawRegion; the game uses only transforms that keep width and height.
 */
public class Drawable {

    public Image image;
    public short srcX;
    public short srcY;
    public int frameWidth;
    public int frameHeight;
    public int offsetX;
    public int offsetY;

    public int getOffsetX(int transform) {
        return offsetX;
    }

    public int getOffsetY(int transform) {
        return offsetY;
    }

    public int getWidth(int transform) {
        return frameWidth;
    }

    public int getHeight(int transform) {
        return frameHeight;
    }

    public void draw(Graphics g, int x, int y, int transform) {
        g.drawRegion(image, srcX, srcY, frameWidth, frameHeight, transform, x + getOffsetX(transform), y + getOffsetY(transform), 20);
    }

    public Drawable self() {
        return this;
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * A plain region always draws opaque; AlphaSprite keeps an alpha.
     */
    public void setAlpha(int alpha) {
    }

    public void copyImageTo(Drawable other) {
        other.image = image;
    }

    public void copyOffsetsTo(Drawable other) {
        other.offsetX = offsetX;
        other.offsetY = offsetY;
    }

    public void copyRegionTo(Drawable other) {
        other.srcX = srcX;
        other.srcY = srcY;
        other.frameWidth = frameWidth;
        other.frameHeight = frameHeight;
    }

    /**
     * The same region drawn at the given alpha.
     */
    public Drawable scaled(int alpha) {
        Drawable copy = new AlphaSprite(this);
        copy.setAlpha(alpha);
        return copy;
    }
}
