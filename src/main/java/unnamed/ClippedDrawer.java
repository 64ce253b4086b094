/*
 * Draws part of an image by clipping a full-image draw, then resets the clip to the whole
 * clipWidth × clipHeight area given at construction.
 */
package unnamed;

public class ClippedDrawer {

    private int clipWidth;
    private int clipHeight;

    public ClippedDrawer(int w, int h) {
        clipWidth = w;
        clipHeight = h;
    }

    public void drawClipped(Graphics graphics, ImageHolder hwImg, int dstX, int dstY, int srcX, int srcY, int width, int height, int angle, int maskOpacity) {
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        int clipW = width;
        int clipH = height;
        // The clip is shrunk so it stays inside the image: for an image 100 wide with srcX 80 and
        // width 40, clipW becomes 20.
        if (srcX + width > hwImg.image.getWidth()) {
            clipW = hwImg.image.getWidth() - srcX;
        }
        if (srcY + height > hwImg.image.getHeight()) {
            clipH = hwImg.image.getHeight() - srcY;
        }
        if (angle == 0) {
            graphics.setClip(dstX, dstY, clipW, clipH);
            // The whole image is shifted by -srcX, -srcY so that the source point lands on dstX,
            // dstY, and the clip hides the rest.
            graphics.drawImage(hwImg.image, dstX - srcX, dstY - srcY, 20);
        }
        graphics.setClip(0, 0, clipWidth, clipHeight);

    }
}
