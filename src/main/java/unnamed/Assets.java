package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's resources by id, read from the app's assets under data/: images as id.png, glyph sets
 * as id.ttf with id.properties (size, color and an optional outline colour, hex RGB), text tables as
 * id.properties, maps as id.bin, sounds as id.mid. Images are cached until clearCache.
 */
public class Assets {

    private static IntMap cache = new IntMap(32);

    public static InputStream open(int id, String extension) {
        try {
            return ActivityHolder.getContext().getAssets().open("data/" + id + extension);
        } catch (IOException e) {
            throw new IllegalArgumentException("no resource " + id + extension, e);
        }
    }

    public static Image getImage(int id) {
        Image image = (Image) cache.get(id);
        if (image == null) {
            image = new Image(BitmapFactory.decodeStream(open(id, ".png")));
            cache.put(id, image);
        }
        return image;
    }

    /**
     * Renders the glyphs ' ' to '~' of a glyph set side by side into one image, one Drawable each.
     */
    public static Drawable[] loadDrawables(int id) {
        Properties style = loadProperties(id);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.createFromAsset(ActivityHolder.getContext().getAssets(), "data/" + id + ".ttf"));
        paint.setTextSize(Integer.parseInt(style.getProperty("size")));
        String outline = style.getProperty("outline");
        int border = outline == null ? 0 : 1;
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        int height = m.descent - m.ascent + 2 * border;
        Drawable[] glyphs = new Drawable[95];
        int x = 0;
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = new Drawable();
            glyphs[i].srcX = (short) x;
            glyphs[i].frameWidth = (int) Math.ceil(paint.measureText(String.valueOf((char) (' ' + i)))) + 2 * border;
            glyphs[i].frameHeight = height;
            x += glyphs[i].frameWidth;
        }
        Image strip = Image.create(x, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip.getBitmap());
        for (int i = 0; i < glyphs.length; i++) {
            String c = String.valueOf((char) (' ' + i));
            if (outline != null) {
                paint.setColor(0xFF000000 | Integer.parseInt(outline, 16));
                for (int d = 0; d < 4; d++) {
                    canvas.drawText(c, glyphs[i].srcX + border + (d % 2 * 2 - 1), border - m.ascent + (d / 2 * 2 - 1), paint);
                }
            }
            paint.setColor(0xFF000000 | Integer.parseInt(style.getProperty("color"), 16));
            canvas.drawText(c, glyphs[i].srcX + border, border - m.ascent, paint);
            glyphs[i].image = strip;
        }
        return glyphs;
    }

    /**
     * Cuts id.png into square frames as tall as the image, left to right.
     */
    public static Drawable[] loadSpriteSheets(int id) {
        Image image = getImage(id);
        int size = image.getHeight();
        Drawable[] frames = new Drawable[image.getWidth() / size];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new Drawable();
            frames[i].image = image;
            frames[i].srcX = (short) (i * size);
            frames[i].frameWidth = size;
            frames[i].frameHeight = size;
        }
        return frames;
    }

    public static TextTable loadTextTable(int id) {
        return new TextTable(loadProperties(id));
    }

    /**
     * DataStream.nextByte reads this map from now on.
     */
    public static void openMap(int id) {
        DataStream.source = new BufferedInputStream(open(id, ".bin"));
    }

    public static void initResources() {
        clearCache();
    }

    /**
     * Each resource is read whole when asked for, so no pack is left open to finish.
     */
    public static void finishLoading() {
    }

    public static void clearCache() {
        cache = new IntMap(32);
    }

    /**
     * Nothing is loaded ahead: images, glyph sets and sounds are read on demand.
     */
    public static void preloadAll() {
    }

    private static Properties loadProperties(int id) {
        Properties p = new Properties();
        try (InputStream in = open(id, ".properties")) {
            p.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalArgumentException("bad resource " + id, e);
        }
        return p;
    }
}
