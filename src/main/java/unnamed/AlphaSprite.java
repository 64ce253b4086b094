/*
 * Draws a copy of another Drawable's image region at its own alpha, applying that alpha to the
 * Graphics only for the duration of each draw.
 */
package unnamed;

class AlphaSprite extends Drawable {

    private short alpha;

    AlphaSprite(Drawable base) {
        // Alpha starts at 255; the base's image, offsets and source region are copied into this
        // sprite, so later changes to the base do not follow.
        this.alpha = (short) (255);
        base.copyImageTo(this);
        base.copyOffsetsTo(this);
        base.copyRegionTo(this);
    }

    @Override
    public Drawable self() {
        return this;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = (short) alpha;
    }

    @Override
    public void draw(Graphics g, int x, int y, int index) {
        // An alpha of 0 skips the draw entirely, without touching the Graphics.
        if (this.alpha == 0) {
            return;
        }
        x += getOffsetX(index);
        y += getOffsetY(index);
        Image img = image;
        short sx = srcX;
        short sy = srcY;
        int savedAlpha = g.getAlpha();
        // The Graphics alpha is changed only when it differs, and is restored afterwards so later
        // draws keep the caller's alpha.
        if (savedAlpha != alpha) {
            g.setAlpha(alpha);
            g.drawRegion(img, sx, sy, frameWidth, frameHeight, index, x, y, 20);
            g.setAlpha(savedAlpha);
        } else {
            g.drawRegion(img, sx, sy, frameWidth, frameHeight, index, x, y, 20);
        }
    }

}
