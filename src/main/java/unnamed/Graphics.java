package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Drawing over an android.graphics.Canvas with anchor bits: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT,
 * 16 TOP, 32 BOTTOM, 64 BASELINE. The alpha applies to images only.
 */
public class Graphics {

    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint imagePaint = new Paint();

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        canvas.save();
        paint.setAntiAlias(true);
        paint.setTextSize(16);
        setColor(0);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int r, int g, int b) {
        setColor((r << 16) | (g << 8) | b);
    }

    public int getAlpha() {
        return imagePaint.getAlpha();
    }

    public void setAlpha(int alpha) {
        imagePaint.setAlpha(alpha);
    }

    public void fillRect(int x, int y, int width, int height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * Replaces the clip; it is not intersected with the previous one.
     */
    public void setClip(int x, int y, int width, int height) {
        canvas.restore();
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
    }

    /**
     * Transform 2 mirrors the region left to right; any other value draws it as it is.
     */
    public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        x = anchorX(x, width, anchor);
        y = anchorY(y, height, 0, anchor);
        canvas.save();
        if (transform == 2) {
            canvas.scale(-1, 1, x + width / 2f, 0);
        }
        canvas.drawBitmap(image.getBitmap(), new Rect(srcX, srcY, srcX + width, srcY + height),
                new Rect(x, y, x + width, y + height), imagePaint);
        canvas.restore();
    }

    /**
     * Draws with the system font, which only the rotate message uses.
     */
    public void drawString(String text, int x, int y, int anchor) {
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        int width = (int) paint.measureText(text);
        canvas.drawText(text, anchorX(x, width, anchor), anchorY(y, m.descent - m.ascent, m.descent, anchor) - m.ascent, paint);
    }

    static int anchorX(int x, int width, int anchor) {
        if ((anchor & 1) != 0) {
            return x - width / 2;
        }
        return (anchor & 8) != 0 ? x - width : x;
    }

    /**
     * The baseline lies descent above the bottom.
     */
    static int anchorY(int y, int height, int descent, int anchor) {
        if ((anchor & 2) != 0) {
            return y - height / 2;
        }
        if ((anchor & 32) != 0) {
            return y - height;
        }
        return (anchor & 64) != 0 ? y - height + descent : y;
    }
}
