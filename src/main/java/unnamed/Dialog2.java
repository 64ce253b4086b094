package unnamed;

/**
 * A screen shown over the canvas by ScreenManager.
 */
public abstract class Dialog2 extends Screen {

    public abstract void show();

    public abstract void hide();
}
