package unnamed;

/**
 * Anything ScreenManager can show: a canvas or a dialog.
 */
public abstract class Screen {
}
