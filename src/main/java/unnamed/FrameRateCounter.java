/*
 * Measures frame timing. update is called once per frame: it records deltaMs since the previous
 * call and, each time the sampling window has passed, recomputes fps from the frames counted in
 * that window. The window is the scale times 1000 ms.
 */
package unnamed;

public class FrameRateCounter {

    private int sampleWindowMs;
    private int frameCount;
    private long windowStart;
    private long lastTime;
    private int deltaMs;
    private int previousDeltaMs;
    private int fps;
    private long elapsedMs;
    public boolean sampled;
    private int msPerSecond;

    public FrameRateCounter() {
        msPerSecond = 1000;
        setIntervalScale(1);
        reset();
    }

    public int getDeltaMs() {
        return deltaMs;
    }

    public void setIntervalScale(int i) {
        // Example: a scale of 2 gives a 2000 ms window.
        sampleWindowMs = i * msPerSecond;
    }

    public void reset() {
        frameCount = 0;
        windowStart = System.currentTimeMillis();
        lastTime = windowStart;
        sampled = false;
        elapsedMs = 0L;
    }

    public void update() {
        long l = System.currentTimeMillis();
        frameCount++;
        elapsedMs = l - windowStart;
        if (elapsedMs > (long) sampleWindowMs) {
            elapsedMs = l - windowStart;
            if (elapsedMs > 0L) {
                // Example: 31 frames over 1033 ms gives 31*1000/1033 = 30 fps.
                fps = (int) (frameCount * msPerSecond / elapsedMs);
            }
            frameCount = 0;
            windowStart = l;
        }
        // The first update after reset measures from the time reset ran.
        deltaMs = (int) (l - lastTime);
        previousDeltaMs = deltaMs;
        lastTime = l;
    }

}
