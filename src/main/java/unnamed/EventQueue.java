/*
 * Buffers pointer events in a fixed 20-slot ring of reused SoundEvent objects, all held in static
 * state. queueEvent filters by source and lock, subtracts the offset, tests the input region,
 * pairs press and release events and calls push. pollEvent copies the oldest event into the
 * current* fields that the getters return. initRegion must run first, because it allocates the
 * per-source arrays. setEnabled(true) allocates the ring; while disabled, push still updates the
 * per-source state but stores nothing. queueLock guards the ring and regionLock guards the region.
 */
package unnamed;

public final class EventQueue {

    /**
     * This is the ring capacity; once the ring is full, advance discards the oldest events to make
     * room.
     */
    private static final int EVENT_QUEUE_SIZE = 20;

    /**
     * The offset is subtracted from raw coordinates in queueEvent; it is set by setOffset and
     * refreshRegion.
     */
    private static int offsetX;
    private static int offsetY;
    private static int count;
    private static int currentX;
    private static int currentY;
    private static byte currentType;
    private static long currentTime;
    private static byte currentSource;
    private static int regionX;
    private static int regionY;
    private static int regionWidth;
    private static int regionHeight;
    /**
     * A negative custom size means the region follows the DataStream size; initRegion sets both
     * values to -1.
     */
    private static int customWidth;
    private static int customHeight;
    /**
     * readIndex is the oldest stored slot; writeIndex is the slot written last, so push advances
     * it before writing.
     */
    private static int readIndex;
    private static int writeIndex;
    private static SoundEvent[] events;
    /**
     * The per-source arrays are indexed by the source byte; initRegion sizes them to 1, so only
     * source 0 is in range.
     */
    private static boolean[] pressed;
    private static long lastTime[];
    private static int lastX[];
    private static int lastY[];
    /**
     * Event times are stored as int millisecond offsets from the moment this class loaded.
     */
    private static final long startTime = System.currentTimeMillis();
    private static final Object queueLock = new Object();
    private static final Object regionLock = new Object();
    private static boolean enabled;
    /**
     * When allowAll is false, queueEvent accepts only source 0.
     */
    private static boolean allowAll;
    private static boolean suspended;
    private static boolean inputLocked;
    private static long timestamps[];
    private static boolean flags[];

    private EventQueue() {
    }

    public static void queueEvent(byte source, int x, int y, byte type, long time) {
        if (inputLocked || !allowAll && source != 0) {
            return;
        }
        int offX = x - offsetX;
        int offY = y - offsetY;
        boolean within;
        synchronized (regionLock) {
            within = offX >= regionX && offY >= regionY && offX < regionX + regionWidth && offY < regionY + regionHeight;
            // A held pointer leaving the region is clamped to its edge and released
            if (!within && pressed[source]) {
                if (offX < regionX) {
                    offX = regionX;
                } else if (offX >= regionX + regionWidth) {
                    // Example: with regionX 0 and regionWidth 240, an offX of 250 is clamped to
                    // 239.
                    offX = (regionX + regionWidth) - 1;
                }
                if (offY < regionY) {
                    offY = regionY;
                } else if (offY >= regionY + regionHeight) {
                    offY = (regionY + regionHeight) - 1;
                }
                type = 3;
                within = true;
            }
        }
        if (!within) {
            return;
        }
        // Type 1 starts a press, 2 continues it and 3 ends it. A continue with no held press is
        // turned into a start, and an end with no held press is dropped.
        if (!pressed[source]) {
            if (type == 3) {
                return;
            }
            if (type == 2) {
                type = 1;
            }
        }
        // A new start while a press is still held first gets a synthetic release at the last
        // recorded point and time, so every start is paired.
        if (type == 1 && pressed[source]) {
            push(source, lastX[source], lastY[source], (byte) 3, lastTime[source]);
        }
        push(source, offX, offY, type, time);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void refreshRegion() {
        // A negative custom size means the region tracks the screen, so rerunning setRegion picks
        // up the current DataStream size.
        if (customWidth < 0 || customHeight < 0) {
            setRegion(regionX, regionY, customWidth, customHeight);
        }
        setOffset(DataStream.instance.getOffsetX(), DataStream.instance.getOffsetY());
    }

    public static boolean pollEvent() {
        // count is read without the lock only as a quick check; enabled is rechecked under the
        // lock because setEnabled(false) nulls the ring.
        if (count <= 0 || suspended) {
            return false;
        }
        synchronized (queueLock) {
            if (!enabled) {
                return false;
            }
            SoundEvent event = events[readIndex];
            currentX = event.x;
            currentY = event.y;
            currentType = event.type;
            // The absolute time is rebuilt from the stored offset.
            currentTime = startTime + (long) event.time;
            currentSource = event.source;
            count--;
            // The index wraps around, for example from 19 back to 0.
            readIndex = (readIndex + 1) % EVENT_QUEUE_SIZE;
            return true;
        }
    }

    public static void reset() {
        synchronized (queueLock) {
            count = 0;
            // Setting writeIndex to 19 makes the first advance wrap to slot 0.
            writeIndex = EVENT_QUEUE_SIZE - 1;
            readIndex = 0;
            currentX = 0;
            currentY = 0;
            currentType = 0;
            // A time of -1 marks that there is no current event.
            currentTime = -1L;
        }
    }

    public static int getCurrentX() {
        return currentX;
    }

    public static int getCurrentY() {
        return currentY;
    }

    public static byte getCurrentType() {
        return currentType;
    }

    public static byte getCurrentSource() {
        return currentSource;
    }

    public static void initRegion() {
        customWidth = -1;
        customHeight = -1;
        regionWidth = DataStream.instance.getWidth();
        regionHeight = DataStream.instance.getHeight();
        lastTime = new long[1];
        lastX = new int[1];
        lastY = new int[1];
        timestamps = new long[1];
        flags = new boolean[1];
        pressed = new boolean[1];
    }

    public static void releasePressed() {
        long time = System.currentTimeMillis();
        for (int i = 0; i < pressed.length; i++) {
            if (pressed[i]) {
                // Each held source gets a release at its last point, stamped with the current time
                // rather than its last time.
                push((byte) i, lastX[i], lastY[i], (byte) 3, time);
            }
        }
    }

    // When the ring buffer is full, drops the oldest events while keeping press/release pairs together
    private static void advance() {
        writeIndex = (writeIndex + 1) % EVENT_QUEUE_SIZE;
        if (count > 0 && writeIndex == readIndex) {
            int skip = readIndex;
            byte type = events[skip].type;
            boolean moveOff = false;
            int advance = 1;
            // Example: if the oldest three events are release, press, release, the first release
            // is kept and the press/release pair behind it is discarded.
            if (type == 3) {
                moveOff = true;
                skip = (skip + 1) % EVENT_QUEUE_SIZE;
                type = events[skip].type;
            }
            // For a press at skip, if the next event is its release, both are dropped (advance 2).
            // Otherwise the press is swapped one slot forward, so the event after it is dropped
            // and the press survives.
            if (type == 1) {
                int nextSkip = (skip + 1) % EVENT_QUEUE_SIZE;
                if (events[nextSkip].type == 3) {
                    advance = 2;
                } else {
                    swap(skip, nextSkip);
                }
            }
            // The swap moves the leading release into the slot that becomes the new readIndex, and
            // the event it replaces falls into the discarded range.
            if (moveOff) {
                int to = skip;
                if (advance == 2) {
                    to = (skip + 1) % EVENT_QUEUE_SIZE;
                }
                swap(readIndex, to);
            }
            readIndex = (readIndex + advance) % EVENT_QUEUE_SIZE;
            // count drops by 1 or 2 here, and push then adds 1 for the new event.
            count -= advance;
        }
    }

    private static void push(byte source, int x, int y, byte type, long time) {
        synchronized (queueLock) {
            if (enabled) {
                advance();
                count++;
                SoundEvent event = events[writeIndex];
                // Coordinates are narrowed to short and the time to an int offset from startTime.
                event.x = (short) x;
                event.y = (short) y;
                event.type = type;
                event.source = source;
                event.time = (int) (time - startTime);
            }
        }
        // The per-source state is updated even when the ring is disabled and nothing was stored.
        pressed[source] = type == 1 || type == 2;
        lastX[source] = x;
        lastY[source] = y;
        lastTime[source] = time;
    }

    public static boolean setRegion(int x, int y, int width, int height) {
        synchronized (regionLock) {
            customWidth = width;
            customHeight = height;
            regionX = x;
            regionY = y;
            // A negative width or height falls back to the DataStream size, but the negative value
            // stays in the custom field for refreshRegion.
            if (width < 0) {
                regionWidth = DataStream.instance.getWidth();
            } else {
                regionWidth = width;
            }
            if (height < 0) {
                regionHeight = DataStream.instance.getHeight();
            } else {
                regionHeight = height;
            }
            return true;
        }
    }

    public static boolean setEnabled(boolean e) {
        synchronized (queueLock) {
            if (enabled != e) {
                enabled = e;
                if (enabled) {
                    // Enabling allocates a fresh ring and resets the indices; disabling drops all
                    // queued events. The method returns true either way.
                    events = new SoundEvent[EVENT_QUEUE_SIZE];
                    for (int i = events.length - 1; i >= 0; i--) {
                        events[i] = new SoundEvent();
                    }
                    reset();
                    return true;
                } else {
                    events = null;
                    count = 0;
                }
            }
            return true;
        }
    }

    public static boolean invert(boolean value) {
        return !value;
    }

    public static void setSuspended(boolean flag) {
        suspended = flag;
    }

    public static void setInputLocked(boolean flag) {
        inputLocked = flag;
    }

    public static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    private static void swap(int i, int j) {
        // Only references are exchanged; the SoundEvent objects are reused and never reallocated
        // while the ring is enabled.
        SoundEvent event = events[i];
        events[i] = events[j];
        events[j] = event;
    }

}
