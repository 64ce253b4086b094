/*
 * Per-screen frame settings, defaulting to a 10 ms delay, border and overlay drawn, background not
 * cleared, no looping, and enabled.
 */
package unnamed;

public class FrameOptions {
    public long frameDelayMs = 10L;
    public boolean clearBackground = false;
    public boolean drawBorder = true;
    public boolean drawOverlay = true;
    public boolean loopFrames = false;
    public boolean enabled = true;

    /**
     * Copies all six fields by value.
     */
    void copyFrom(final FrameOptions other) {
        this.frameDelayMs = other.frameDelayMs;
        this.clearBackground = other.clearBackground;
        this.drawBorder = other.drawBorder;
        this.drawOverlay = other.drawOverlay;
        this.loopFrames = other.loopFrames;
        this.enabled = other.enabled;
    }
}
