package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image over an android.graphics.Bitmap. getGraphics draws into it.
 */
public class Image {

    private final Bitmap bitmap;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image create(int width, int height, Bitmap.Config config) {
        return new Image(Bitmap.createBitmap(width, height, config));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Each call gives a fresh Graphics, with black colour and no clip.
     */
    public Graphics getGraphics() {
        return new Graphics(new Canvas(bitmap));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
