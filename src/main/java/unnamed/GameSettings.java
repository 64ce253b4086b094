package unnamed;

/**
 * Frame pacing read by the frame loop: with fixedFrameRate, a frame lasts at least frameDelay ms.
 */
public class GameSettings {
    public static boolean fixedFrameRate;
    public static long frameDelay;

    public boolean fullScreen;
}
